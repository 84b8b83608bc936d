/*
 * Turns image-service request models into RequestMessage objects that carry a server URL, a header
 * map and an OkHttp body. Each nested parser reads server_url, appid and Authorization from the
 * caller's extraPara map, checks the model's required fields, and then builds either a JSON body
 * or a multipart/form-data body. When a model offers both a remote URL and a local image, the URL
 * is used and the file is neither read nor checked. Most file uploads are FileRequestBody parts
 * whose type MimeType looks up from the file name; tag detection instead Base64-encodes the file
 * into JSON. No parser keeps state between calls, and every failure surfaces as a ClientException
 * with a specific ClientExceptionType.
 */
package com.tencent.qcloud.image.services.task.parser.model;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.qcloud.image.log.QLogger;
import com.tencent.qcloud.image.net.RequestMessage;
import com.tencent.qcloud.image.net.body.FileRequestBody;
import com.tencent.qcloud.image.services.common.MimeType;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;
import com.tencent.qcloud.image.services.model.FaceAddFaceRequest;
import com.tencent.qcloud.image.services.model.FaceCompareRequest;
import com.tencent.qcloud.image.services.model.FaceDeleteFaceRequest;
import com.tencent.qcloud.image.services.model.FaceDeletePersonRequest;
import com.tencent.qcloud.image.services.model.FaceDetectRequest;
import com.tencent.qcloud.image.services.model.FaceGetFaceIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetFaceInfoRequest;
import com.tencent.qcloud.image.services.model.FaceGetGroupIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetPersonIdsRequest;
import com.tencent.qcloud.image.services.model.FaceGetPersonInfoRequest;
import com.tencent.qcloud.image.services.model.FaceIdentifyRequest;
import com.tencent.qcloud.image.services.model.FaceNewPersonRequest;
import com.tencent.qcloud.image.services.model.FaceSetPersonInfoRequest;
import com.tencent.qcloud.image.services.model.FaceShapeRequest;
import com.tencent.qcloud.image.services.model.FaceVerifyRequest;
import com.tencent.qcloud.image.services.model.ImageTagDetectRequest;
import com.tencent.qcloud.image.services.model.OcrIdCardRequest;
import com.tencent.qcloud.image.services.model.OcrNameCardRequest;
import com.tencent.qcloud.image.services.model.PornDetectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一般的请求parser
 */
public class RequestParsers
{
    
    /**
     * 名片识别
     */
    public static class OcrNameCardRequestParser implements RequestParser<OcrNameCardRequest>
    {
        /**
         * Used only to warn, with the offending path, when an image file is missing just before
         * the request is aborted.
         */
        private Logger logger = LoggerFactory.getLogger(OcrNameCardRequestParser.class);
        /**
         * Builds a business-card OCR request. The model supplies a set of remote URLs and at most
         * one local image path. A non-empty URL set is sent as JSON under url_list, and any path
         * is then ignored. Otherwise the single file is uploaded as a multipart part. Both body
         * types carry appid, bucket and the ret_image flag, so they describe the same request in
         * two encodings.
         */
        @Override
        public RequestMessage parse(OcrNameCardRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            // Passed on to RequestMessage as is; this method makes no check on it.
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            // Only null is rejected, so an empty app id gets through. The signature below must
            // also be non-empty, because TextUtils.isEmpty is true for both null and a zero-length
            // string.
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            // These headers are shared by both body types. Content-type is added later, once the
            // branch is known. A HashMap keeps one value per name, so a later put for the same
            // header would replace the earlier one.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            Set<String> urlList = requestModel.getUrlSet();
            // Collects local paths. Only the model's single image path is ever added, so the set
            // holds zero or one entry.
            Set<String> fileList = new HashSet<String>();

            if(!TextUtils.isEmpty(requestModel.getImagePath())){
                fileList.add(requestModel.getImagePath());
            }

            // The URL set from the model may be null, so both null and empty count as no URLs.
            // With no URLs and no path there is nothing to recognise, and the call fails before
            // any header or body work.
            if((urlList == null || urlList.isEmpty() ) && (fileList == null || fileList.isEmpty())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // The flag goes over the wire as a number: true becomes 1 and false 0. JSON gets it as
            // an int; multipart gets the string "1" or "0".
            int retImage = requestModel.isRetImage() ? 1 : 0;

            // A non-empty URL set takes priority even when an image path is also set. In that case
            // the file's existence is never checked.
            if(urlList != null && !urlList.isEmpty()){ // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    jsonObject.put("ret_image", retImage);
                    // The array is filled in the set's iteration order, which need not match the
                    // order in which the URLs were added to the model.
                    JSONArray urlArray = new JSONArray(urlList);

                    jsonObject.put("url_list", urlArray);
                    // The JSON text becomes the body with media type application/json, which
                    // matches the Content-type header put just above.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    // JSON building errors are turned into a ClientException, so callers deal with
                    // a single exception type from parse.
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(fileList != null && !fileList.isEmpty()){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                // OkHttp's MultipartBody.Builder defaults to multipart/mixed. Setting form-data
                // here makes the body's own type agree with the Content-type header.
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());
                multipartBuilder.addFormDataPart("ret_image", String.valueOf(retImage));

                // Each file gets an indexed field name, with the counter starting at 0. With the
                // one path collected above, the only part is image[0].
                Iterator<String> iterator = fileList.iterator();
                int i = 0;
                while (iterator.hasNext()){

                    String imagePath = iterator.next();
                    if(imagePath == null) {
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_PATH_NULL);
                    }

                    File imageFile = new File(imagePath);
                    // A path that names no existing file aborts the whole request instead of being
                    // skipped. The path is logged first so the failing file can be found.
                    if(imageFile == null || !imageFile.exists()){
                        QLogger.warn(logger, "file : {} is not exist.", imagePath);
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
                    }
                    // i++ yields the current index and then advances it, so the first file is
                    // image[0] and a second would be image[1]. Locale.US keeps the digits ASCII
                    // whatever the device locale is.
                    String fileKey = String.format(Locale.US, "image[%d]", i++);
                    // The part carries the bare file name, not the full path, and a
                    // FileRequestBody whose media type is looked up from that name.
                    multipartBuilder.addFormDataPart(fileKey, imageFile.getName(),
                            new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));
                }
                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }
            // Never null here. The earlier empty check guarantees that one of the two branches
            // runs, and each branch either assigns the message or throws.
            return requestMessage;
        }
    }

    /**
     * 身份证识别
     */
    public static class OcrIdCardRequestParser implements RequestParser<OcrIdCardRequest>
    {
        /**
         * Used only to warn with the path when the image file is missing.
         */
        private Logger logger = LoggerFactory.getLogger(OcrIdCardRequestParser.class);

        /**
         * Builds an ID-card OCR request. Its checks, headers and URL-over-file choice match the
         * business-card parser, but card_type takes the place of ret_image. As before, a non-empty
         * URL set gives JSON with url_list, and otherwise the single image path is uploaded as
         * image[0].
         */
        @Override
        public RequestMessage parse(OcrIdCardRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            // May be null; the check below treats null and empty alike.
            Set<String> urlList = requestModel.getUrlSet();
            Set<String> fileList = new HashSet<String>();

            if(!TextUtils.isEmpty(requestModel.getImagePath())){
                fileList.add(requestModel.getImagePath());
            }

            // Fails with FILE_AND_URL_IS_EMPTY when there is neither a URL nor a path. The
            // existence of the file is only checked later, inside the upload branch.
            if((urlList == null || urlList.isEmpty() ) && (fileList == null || fileList.isEmpty())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // isFaceSide true maps to card_type 0 and false to 1. For example, a model with face
            // side set sends "card_type":0 in JSON or the string "0" in multipart.
            int cardTypeValue = requestModel.isFaceSide() ? 0 : 1;

            // Any non-empty URL set wins, and the image path is then ignored.
            if(urlList != null && !urlList.isEmpty()){ // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    jsonObject.put("card_type", cardTypeValue);
                    JSONArray urlArray = new JSONArray(urlList);

                    // The URLs go under url_list, the same key the business-card and
                    // content-review parsers use.
                    jsonObject.put("url_list", urlArray);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(fileList != null && !fileList.isEmpty()){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());
                // The same 0/1 value as in the JSON branch, sent as a string because form fields
                // are text.
                multipartBuilder.addFormDataPart("card_type", String.valueOf(cardTypeValue));

                Iterator<String> iterator = fileList.iterator();
                int i = 0;
                while (iterator.hasNext()){

                    String imagePath = iterator.next();
                    if(imagePath == null) {
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_PATH_NULL);
                    }

                    File imageFile = new File(imagePath);
                    // A missing file is logged and aborts the request with IMAGE_FILE_NOT_EXIST.
                    if(imageFile == null || !imageFile.exists()){
                        QLogger.warn(logger, "file : {} is not exist.", imagePath);
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
                    }
                    // With one path the part is named image[0]. Locale.US keeps the index digits
                    // ASCII.
                    String fileKey = String.format(Locale.US, "image[%d]", i++);
                    multipartBuilder.addFormDataPart(fileKey, imageFile.getName(),
                            new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));
                }
                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }
            // Never null: the early check ensures that one branch runs, and each branch assigns or
            // throws.
            return requestMessage;
        }
    }

    /**
     * 内容审核
     */
    public static class PornDetectRequestParser implements RequestParser<PornDetectRequest>
    {
        /**
         * Warns with the path only when the image file is missing.
         */
        private Logger logger = LoggerFactory.getLogger(PornDetectRequestParser.class);
        /**
         * Builds a content-review request. It has the same app id, signature and source checks as
         * the OCR parsers. The body carries only appid, bucket and the images, with no extra flag:
         * url_list in JSON, or image[0] in multipart.
         */
        @Override
        public RequestMessage parse(PornDetectRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            // A null or empty URL set falls through to the file branch if a path is present.
            Set<String> urlList = requestModel.getUrlSet();
            Set<String> fileList = new HashSet<String>();

            if(!TextUtils.isEmpty(requestModel.getImagePath())){
                fileList.add(requestModel.getImagePath());
            }

            if((urlList == null || urlList.isEmpty() ) && (fileList == null || fileList.isEmpty())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;

            // The URL set is preferred over the local path whenever it has at least one entry.
            if(urlList != null && !urlList.isEmpty()){ // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    JSONArray urlArray = new JSONArray(urlList);

                    // The URL set is copied into a JSON array in the set's iteration order.
                    jsonObject.put("url_list", urlArray);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(fileList != null && !fileList.isEmpty()){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // Files are numbered from 0. Here only the single model path can appear, so the
                // field is image[0].
                Iterator<String> iterator = fileList.iterator();
                int i = 0;
                while (iterator.hasNext()){

                    String imagePath = iterator.next();
                    if(imagePath == null) {
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_PATH_NULL);
                    }

                    File imageFile = new File(imagePath);
                    // A path that does not exist ends the request with IMAGE_FILE_NOT_EXIST after
                    // a warning naming the path.
                    if(imageFile == null || !imageFile.exists()){
                        QLogger.warn(logger, "file : {} is not exist.", imagePath);
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
                    }
                    String fileKey = String.format(Locale.US, "image[%d]", i++);
                    multipartBuilder.addFormDataPart(fileKey, imageFile.getName(),
                            new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));
                }
                // The multipart body holds appid, bucket and the indexed image parts, in the order
                // they were added.
                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }
            // Never null, because the prior check and the branch logic always assign a message or
            // throw.
            return requestMessage;
        }
    }

    /**
     * 图片标签
     */
    public static class ImageTagDetectRequestParser implements RequestParser<ImageTagDetectRequest>
    {
        private Logger logger = LoggerFactory.getLogger(ImageTagDetectRequestParser.class);
        /**
         * Builds an image-tag request that is always JSON, using one URL or one File from the
         * model. A non-empty URL is sent as "url". Otherwise the file's bytes are Base64-encoded
         * into "image". The early check only tests the File reference for null; whether the file
         * exists is checked just before it is read.
         */
        @Override
        public RequestMessage parse(ImageTagDetectRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            File imageFile = requestModel.getImageFile();
            String imageUrl = requestModel.getImageUrl();

            // Fails only when the URL is null or empty and no File object is given. A File that
            // names a missing file gets past this check.
            if(TextUtils.isEmpty(imageUrl) && imageFile == null){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;

            // There is no multipart branch in this parser, so Content-type is fixed to JSON before
            // the image source is chosen.
            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                // A non-empty URL is used even if a File is also set, and the file is then not
                // opened.
                if(!TextUtils.isEmpty(imageUrl)){ // use url
                    jsonObject.put("url", imageUrl);
                }else if(imageFile != null) {
                    // A File that does not exist is reported with FILE_AND_URL_IS_EMPTY, the same
                    // type as having no source at all. IMAGE_FILE_NOT_EXIST comes only from the
                    // open and read errors below.
                    if (!imageFile.exists()) {
                        throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
                    }
                    // Opening can raise FileNotFoundException, which the handler below maps to
                    // IMAGE_FILE_NOT_EXIST.
                    FileInputStream fis = new FileInputStream(imageFile);

                    // The buffer length comes from available() on the freshly opened stream, and
                    // one read() call then fills it with the file's bytes.
                    byte[] imageBytes = new byte[fis.available()];
                    if (fis != null) { // read file.
                        fis.read(imageBytes);
                    }
                    if (fis != null) {
                        fis.close();
                    }
                    // NO_WRAP leaves out line breaks, so the Base64 text is a single unbroken JSON
                    // string. Every 3 input bytes become 4 characters, so a 3000-byte image gives
                    // a 4000-character value.
                    String base64Image = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    jsonObject.put("image", base64Image);
                }

                // The same JSON body type is built whichever image source was chosen.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                // A ClientException thrown inside the try, such as the missing-file case above, is
                // neither a JSONException nor an IOException. It therefore passes through these
                // handlers unchanged.
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            } catch (FileNotFoundException e) {
                // File errors are printed and then reported as a missing image file.
                e.printStackTrace();
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            } catch (IOException e) {
                e.printStackTrace();
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            }

            // Never null: either the URL is set, or a non-null File was read, or an exception was
            // thrown.
            return requestMessage;
        }
    }
    /**
     * 创建一个新的人
     */
    public static class FaceNewPersonRequestParser implements RequestParser<FaceNewPersonRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceNewPersonRequestParser.class);
        /**
         * Builds a create-person request that puts a person into groups, using an image given by
         * URL or by an existing local file. person_id and the group set are written as given,
         * while person_name and tag are added only when non-empty. A URL produces a JSON body.
         * Otherwise the file is uploaded as a single "image" part, with groups as indexed form
         * fields.
         */
        @Override
        public RequestMessage parse(FaceNewPersonRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            File imageFile = requestModel.getImageFile();
            String imageUrl = requestModel.getImageUrl();

            // Fails when there is no URL and no existing file, so one of the branches below runs.
            if(TextUtils.isEmpty(imageUrl) && (imageFile == null || !imageFile.exists())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;

            // A non-empty URL takes priority over the file, even when the file exists.
            if(!TextUtils.isEmpty(imageUrl)) { // use url

                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());

                    // group_ids is sent as a JSON array built from the model's set in its
                    // iteration order. This branch copies the entries without examining them.
                    JSONArray groupIdArray = new JSONArray(requestModel.getGroupIds());
                    jsonObject.put("group_ids", groupIdArray);

                    jsonObject.put("person_id", requestModel.getPersonId());
                    jsonObject.put("url", imageUrl);

                    // One local holds each optional value in turn. A null or empty name or tag
                    // leaves its key out of the body entirely rather than sending an empty string.
                    String optionalValue = requestModel.getPersonName();
                    if (!TextUtils.isEmpty(optionalValue)) {
                        jsonObject.put("person_name", optionalValue);
                    }

                    optionalValue = requestModel.getTag();
                    if (!TextUtils.isEmpty(optionalValue)) {
                        jsonObject.put("tag", optionalValue);
                    }

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(imageFile != null && imageFile.exists()){ // use image file.
                // Reached only when the URL is empty. The early check then guarantees that the
                // file is non-null and exists, so this branch always runs in that case.
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // A null or empty group set simply adds no group parts; the request still goes on
                // with person_id and the image.
                Set<String> groupList = requestModel.getGroupIds();

                if(groupList != null && !groupList.isEmpty()) {

                    Iterator<String> iterator = groupList.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        String groupId = iterator.next();
                        // A null or empty entry aborts the request with EXIST_NULL_GROUP_ID. For
                        // example, the set {"g1", ""} fails even though g1 is valid.
                        if (TextUtils.isEmpty(groupId)) {
                            throw new ClientException(ClientExceptionType.EXIST_NULL_GROUP_ID);
                        }

                        // Indices follow the set's iteration order starting at 0, so two groups
                        // give group_ids[0] and group_ids[1].
                        String groupKey = String.format(Locale.US, "group_ids[%d]", i++);
                        multipartBuilder.addFormDataPart(groupKey, groupId);
                    }
                }

                multipartBuilder.addFormDataPart("person_id", requestModel.getPersonId());

                // The single image is sent under the plain name "image", with no index, and its
                // media type is looked up from the file name.
                multipartBuilder.addFormDataPart("image", imageFile.getName(),
                        new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));

                // The optional fields are added only when non-empty. In multipart they come after
                // the image part.
                String optionalValue = requestModel.getPersonName();
                if (!TextUtils.isEmpty(optionalValue)) {
                    multipartBuilder.addFormDataPart("person_name", optionalValue);
                }

                optionalValue = requestModel.getTag();
                if (!TextUtils.isEmpty(optionalValue)) {
                    multipartBuilder.addFormDataPart("tag", optionalValue);
                }

                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());
            }

            // Never null, because the early check leaves either a non-empty URL or an existing
            // file, and each branch assigns or throws.
            return requestMessage;
        }
    }

    /**
     * 删除一个人
     */
    public static class FaceDeletePersonRequestParser implements RequestParser<FaceDeletePersonRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceDeletePersonRequestParser.class);
        /**
         * Builds a delete-person request as a JSON body with appid, bucket and person_id. A null
         * or empty person ID fails with PERSON_ID_NULL before any body is built.
         */
        @Override
        public RequestMessage parse(FaceDeletePersonRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            // The person ID is validated once here, before the JSON object is created.
            String personId = requestModel.getPersonId();

            if(TextUtils.isEmpty(personId)){
                throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
            }

            RequestMessage requestMessage = null;

            // No image is involved, so the body is always JSON.
            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                if(!TextUtils.isEmpty(requestModel.getPersonId())){
                    jsonObject.put("person_id", requestModel.getPersonId());
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            // Never null: the JSON branch either assigns the message or throws.
            return requestMessage;
        }
    }

    /**
     * 增加人脸
     */
    public static class FaceAddFaceRequestParser implements RequestParser<FaceAddFaceRequest>
    {
        /**
         * Warns with the path only when the uploaded image file is missing.
         */
        private Logger logger = LoggerFactory.getLogger(FaceAddFaceRequestParser.class);
        /**
         * Builds an add-face request that attaches images to an existing person, taking them from
         * the model's URL set or its single image path, with the URL set first. A person ID is
         * required and is checked inside whichever branch runs, and an optional tag is added when
         * non-empty. The field names differ from the OCR parsers: "urls" for the JSON array and
         * "images[i]" for uploaded parts.
         */
        @Override
        public RequestMessage parse(FaceAddFaceRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            Set<String> urlList = requestModel.getUrlSet();
            Set<String> fileList = new HashSet<String>();

            if(!TextUtils.isEmpty(requestModel.getImagePath())){
                fileList.add(requestModel.getImagePath());
            }

            // Fails with FILE_AND_URL_IS_EMPTY when the URL set is null or empty and no image path
            // is set.
            if((urlList == null || urlList.isEmpty() ) && (fileList == null || fileList.isEmpty())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;

            if(urlList != null && !urlList.isEmpty()){ // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    // PERSON_ID_NULL is thrown from inside the try. It is not a JSONException, so
                    // the catch below does not replace it.
                    if(!TextUtils.isEmpty(requestModel.getPersonId())){
                        jsonObject.put("person_id", requestModel.getPersonId());
                    }else {
                        throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
                    }

                    // The tag is optional; a null or empty tag leaves the key out.
                    if(!TextUtils.isEmpty(requestModel.getTag())){
                        jsonObject.put("tag", requestModel.getTag());
                    }
                    JSONArray urlArray = new JSONArray(urlList);

                    // Uses the key "urls" here, where the OCR and review parsers use "url_list".
                    jsonObject.put("urls", urlArray);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(fileList != null && !fileList.isEmpty()){ // use file
                // Reached only when the URL set is null or empty, so the single image path is
                // uploaded.
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // The person-ID rule is enforced again in this branch, because only one branch
                // runs. The person_id part is added before the tag and image parts.
                if(!TextUtils.isEmpty(requestModel.getPersonId())){
                    multipartBuilder.addFormDataPart("person_id", requestModel.getPersonId());
                }else {
                    throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
                }

                if(!TextUtils.isEmpty(requestModel.getTag())){
                    multipartBuilder.addFormDataPart("tag", requestModel.getTag());
                }

                // The file counter starts at 0; with the one collected path the part is images[0].
                Iterator<String> iterator = fileList.iterator();
                int i = 0;
                while (iterator.hasNext()){

                    String imagePath = iterator.next();
                    if(imagePath == null) {
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_PATH_NULL);
                    }

                    File imageFile = new File(imagePath);
                    // A missing file is logged and aborts the request with IMAGE_FILE_NOT_EXIST.
                    if(imageFile == null || !imageFile.exists()){
                        QLogger.warn(logger, "file : {} is not exist.", imagePath);
                        throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
                    }
                    // Note the plural "images[%d]", unlike the "image[%d]" used by the OCR and
                    // review parsers.
                    String fileKey = String.format(Locale.US, "images[%d]", i++);
                    multipartBuilder.addFormDataPart(fileKey, imageFile.getName(),
                            new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));
                }
                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }
            // Never null: the early check ensures one branch runs, and each branch assigns or
            // throws.
            return requestMessage;
        }
    }

    /**
     * 删除人脸
     */
    public static class FaceDeleteFaceRequestParser implements RequestParser<FaceDeleteFaceRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceDeleteFaceRequestParser.class);
        /**
         * Builds a delete-face request as JSON. Nothing beyond the app id and signature is
         * validated. person_id is included only when non-empty, and face_ids is built from the
         * model's face IDs.
         */
        @Override
        public RequestMessage parse(FaceDeleteFaceRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                // A null or empty person ID simply leaves the key out of the body.
                if(!TextUtils.isEmpty(requestModel.getPersonId())){
                    jsonObject.put("person_id", requestModel.getPersonId());
                }

                // The face IDs are copied into a JSON array in the collection's iteration order.
                JSONArray faceIds = new JSONArray(requestModel.getFaceIds());
                jsonObject.put("face_ids", faceIds);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            // Never null: the JSON branch assigns the message or throws.
            return requestMessage;
        }
    }

    /**
     * 设置人员信息
     */
    public static class FaceSetInfoRequestParser implements RequestParser<FaceSetPersonInfoRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceSetInfoRequestParser.class);
        /**
         * Builds a set-person-info request as JSON. person_id, person_name and tag are each
         * included only when non-empty. For example, a model with only a name set sends appid,
         * bucket and person_name.
         */
        @Override
        public RequestMessage parse(FaceSetPersonInfoRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                // None of the three fields is required here; each is checked on its own and left
                // out when empty.
                if(!TextUtils.isEmpty(requestModel.getPersonId())){
                    jsonObject.put("person_id", requestModel.getPersonId());
                }

                if(!TextUtils.isEmpty(requestModel.getPersonName())){
                    jsonObject.put("person_name", requestModel.getPersonName());
                }

                if(!TextUtils.isEmpty(requestModel.getTag())){
                    jsonObject.put("tag", requestModel.getTag());
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            // Never null: the JSON branch assigns the message or throws.
            return requestMessage;
        }
    }

    /**
     * Builds a get-person-info request as JSON with appid, bucket and, when non-empty, person_id.
     * No other model field is checked or sent.
     */
    public static class FaceGetInfoRequestParser implements RequestParser<FaceGetPersonInfoRequest>
    {
        @Override
        public RequestMessage parse(FaceGetPersonInfoRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            // As in every parser, the signature must be non-empty, while the app id only has to be
            // non-null.
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                // An empty person ID is not an error here; the key is just left out.
                if(!TextUtils.isEmpty(requestModel.getPersonId())){
                    jsonObject.put("person_id", requestModel.getPersonId());
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            return requestMessage;
        }
    }

    /**
     * Builds a list-groups request whose JSON body holds only appid and bucket, so no model field
     * is validated.
     */
    public static class FaceGetGroupIdsRequestParser implements RequestParser<FaceGetGroupIdsRequest>
    {
        @Override
        public RequestMessage parse(FaceGetGroupIdsRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            // With no image to upload, the body is always JSON.
            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            return requestMessage;
        }
    }

    /**
     * Builds a list-persons request for one group. The group ID must be non-empty, and it is
     * checked before the headers are built.
     */
    public static class FaceGetPersonIdsRequestParser implements RequestParser<FaceGetPersonIdsRequest>
    {
        @Override
        public RequestMessage parse(FaceGetPersonIdsRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }

            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }

            // An empty or null group ID fails with GROUP_ID_NULL before any header map or JSON
            // object is created.
            if(TextUtils.isEmpty(requestModel.getGroupId())){
                throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());
                // Already known to be non-empty, so it is written without a further check.
                jsonObject.put("group_id", requestModel.getGroupId());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            return requestMessage;
        }
    }

    /**
     * Builds a list-faces request for one person. A null or empty person ID fails with
     * PERSON_ID_NULL.
     */
    public static class FaceGetFaceIdsRequestParser implements RequestParser<FaceGetFaceIdsRequest>
    {
        @Override
        public RequestMessage parse(FaceGetFaceIdsRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }

            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }

            // Checked before the headers are built, so the failure involves no other work.
            if(TextUtils.isEmpty(requestModel.getPersonId())){
                throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());
                // Already validated above, so it is written directly.
                jsonObject.put("person_id", requestModel.getPersonId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            return requestMessage;
        }
    }

    /**
     * Builds a get-face-info request for one face ID. A null or empty ID fails with
     * FACE_ID_IS_EMPTY before any body is built.
     */
    public static class FaceGetFaceInfoRequestParser implements RequestParser<FaceGetFaceInfoRequest>
    {
        @Override
        public RequestMessage parse(FaceGetFaceInfoRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }

            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }

            // The face ID is the only model field this parser requires.
            if(TextUtils.isEmpty(requestModel.getFaceId())){
                throw new ClientException(ClientExceptionType.FACE_ID_IS_EMPTY);
            }

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            RequestMessage requestMessage = null;

            headers.put("Content-type", "application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("bucket", requestModel.getBucket());
                // Sent as given, after the emptiness check above.
                jsonObject.put("face_id", requestModel.getFaceId());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                requestMessage = new RequestMessage(serverUrl, headers, requestBody);

            } catch (JSONException e) {
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
            }

            return requestMessage;
        }
    }

    /**
     * 人脸检测
     */
    public static class FaceDetectRequestParser implements RequestParser<FaceDetectRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceDetectRequestParser.class);
        /**
         * Builds a face-detect request from a URL or an existing image file, plus a mode of 0 or
         * 1. The mode check runs before the image check, so mode 2 with a valid URL still fails
         * with UNSUPPORTED_DETECT_MODE. A non-empty URL is sent in JSON with mode as a number.
         * Otherwise the file is uploaded as the single "image" part, with mode as the string "0"
         * or "1".
         */
        @Override
        public RequestMessage parse(FaceDetectRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            String imageUrl = requestModel.getImageUrl();
            File imageFile = requestModel.getImageFile();
            int mode = requestModel.getMode();

            // only modes 0 and 1 are supported
            if(mode != 0 && mode != 1){
                throw new ClientException(ClientExceptionType.UNSUPPORTED_DETECT_MODE);
            }

            // Fails when the URL is empty and the file is null or missing. Passing this check
            // guarantees that one of the two branches below runs.
            if(TextUtils.isEmpty(imageUrl) &&
                    (imageFile == null || !imageFile.exists())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // A non-empty URL takes priority, and the file is then ignored.
            if(!TextUtils.isEmpty(imageUrl)) { // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());

                    // mode is written as a JSON number, such as "mode":1.
                    jsonObject.put("mode", mode);
                    jsonObject.put("url", imageUrl);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(imageFile != null && imageFile.exists()){ // use file
                // Reached only with an empty URL and an existing file.
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());
                // The same mode value, sent as a string because form fields are text.
                multipartBuilder.addFormDataPart("mode", String.valueOf(mode));
                // The file goes under the plain name "image", with its media type looked up from
                // the file name.
                multipartBuilder.addFormDataPart("image", imageFile.getName(),
                        new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));
                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }

            // Never null: the checks above ensure one branch runs, and each branch assigns or
            // throws.
            return requestMessage;
        }
    }

    /**
     * 五官定位
     */
    public static class FaceShapeRequestParser implements RequestParser<FaceShapeRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceShapeRequestParser.class);
        /**
         * Builds a facial-landmark request. Its checks and both body layouts match the face-detect
         * parser field for field, so for the same inputs the two produce identical bodies and
         * differ only in the server_url the caller supplies.
         */
        @Override
        public RequestMessage parse(FaceShapeRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            String imageUrl = requestModel.getImageUrl();
            File imageFile = requestModel.getImageFile();
            // Checked before the image source, so an unsupported mode is reported even when no
            // image is given.
            int mode = requestModel.getMode();

            // only modes 0 and 1 are supported
            if(mode != 0 && mode != 1){
                throw new ClientException(ClientExceptionType.UNSUPPORTED_DETECT_MODE);
            }

            // The URL must be non-empty, or the file must be non-null and exist. Otherwise the
            // request fails with FILE_AND_URL_IS_EMPTY.
            if(TextUtils.isEmpty(imageUrl) &&
                    (imageFile == null || !imageFile.exists())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // A non-empty URL is preferred over any local file.
            if(!TextUtils.isEmpty(imageUrl)) { // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    // mode is sent as a JSON number alongside the URL.
                    jsonObject.put("mode", mode);
                    jsonObject.put("url", imageUrl);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if(imageFile != null && imageFile.exists()){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // Form fields are text, so mode 0 or 1 becomes "0" or "1".
                multipartBuilder.addFormDataPart("mode", String.valueOf(mode));

                multipartBuilder.addFormDataPart("image", imageFile.getName(),
                        new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));

                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }

            // Never null, because the prior checks and the branch logic always assign a message or
            // throw.
            return requestMessage;
        }
    }

    /**
     * 人脸比对
     */
    public static class FaceCompareRequestParser implements RequestParser<FaceCompareRequest>
    {
        private Logger logger = LoggerFactory.getLogger(FaceCompareRequestParser.class);
        /**
         * Builds a two-image compare request. Both images must come from the same kind of source.
         * Two non-empty URLs give a JSON body with urlA and urlB; otherwise two existing files
         * give the multipart parts imageA and imageB. There is no early check: any other
         * combination falls through to the final else.
         */
        @Override
        public RequestMessage parse(FaceCompareRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }
            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            String imageUrl1 = requestModel.getImageUrl1();
            String imageUrl2 = requestModel.getImageUrl2();

            File imageFile1 = requestModel.getImageFile1();
            File imageFile2 = requestModel.getImageFile2();

            RequestMessage requestMessage = null;
            // Both URLs must be non-empty. When they are, the files are ignored even if present.
            if(!TextUtils.isEmpty(imageUrl1) && !TextUtils.isEmpty(imageUrl2)) { // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    // The first model URL always becomes urlA and the second urlB.
                    jsonObject.put("urlA", imageUrl1);
                    jsonObject.put("urlB", imageUrl2);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if((imageFile1 != null && imageFile1.exists()) && (imageFile2 != null && imageFile2.exists())){ // use file
                // Reached only when at least one URL is empty and both files are non-null and
                // exist.
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // The first model file always goes as imageA and the second as imageB, so swapping
                // the inputs swaps the part names.
                multipartBuilder.addFormDataPart("imageA", imageFile1.getName(),
                        new FileRequestBody(imageFile1, MimeType.getTypeByFileName(imageFile1.getName())));
                multipartBuilder.addFormDataPart("imageB", imageFile2.getName(),
                        new FileRequestBody(imageFile2, MimeType.getTypeByFileName(imageFile2.getName())));

                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }else{
                // Reached when neither pair is complete, such as url1 with only imageFile2. With
                // one URL and both files present, the files branch above is used instead and the
                // URL is ignored.
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            // Never null: each branch above either assigns the message or throws.
            return requestMessage;
        }
    }

    /**
     * 人脸识别
     */
    public static class FaceIdentifyRequestParser implements RequestParser<FaceIdentifyRequest>
    {
        /**
         * Builds an identify request that searches one group for the face in an image given by URL
         * or by an existing file. The group ID is checked before the image source, so a request
         * missing both reports GROUP_ID_NULL. A URL gives a JSON body with group_id and url;
         * otherwise multipart with group_id and a single "image" part.
         */
        @Override
        public RequestMessage parse(FaceIdentifyRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }

            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            String imageUrl = requestModel.getImageUrl();
            File imageFile = requestModel.getImageFile();

            // The group ID is required and must be non-empty; it is sent unchanged in either body
            // type.
            String groupId = requestModel.getGroupId();
            if(TextUtils.isEmpty(groupId)){
                throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
            }

            // Fails when the URL is empty and the file is null or missing, which leaves exactly
            // one branch below to run.
            if(TextUtils.isEmpty(imageUrl) && (imageFile == null || !imageFile.exists())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // A non-empty URL is preferred, and the file is then not used.
            if(!TextUtils.isEmpty(imageUrl)) { // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    jsonObject.put("group_id", groupId);
                    jsonObject.put("url", imageUrl);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if((imageFile != null && imageFile.exists())){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // Sent as a plain text field before the image part.
                multipartBuilder.addFormDataPart("group_id", groupId);

                // The image part is named "image", with its media type looked up from the file
                // name.
                multipartBuilder.addFormDataPart("image", imageFile.getName(),
                        new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));

                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }

            // Never null, because the early checks leave a URL or an existing file and each branch
            // assigns or throws.
            return requestMessage;
        }
    }

    /**
     * 人脸验证
     */
    public static class FaceVerifyRequestParser implements RequestParser<FaceVerifyRequest>
    {
        /**
         * Builds a verify request that checks an image against one person. The person ID is
         * required and is checked before the image source, so a request lacking both reports
         * PERSON_ID_NULL. A URL gives JSON with person_id and url; otherwise the existing file is
         * uploaded as "image" next to a person_id field.
         */
        @Override
        public RequestMessage parse(FaceVerifyRequest requestModel, Map<String, String> extraPara) throws ClientException
        {
            String serverUrl = extraPara.get("server_url");
            String appid = extraPara.get("appid");
            if(appid == null){
                throw new ClientException(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST);
            }

            String sign = extraPara.get("Authorization");
            if(TextUtils.isEmpty(sign)){
                throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST);
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", sign);
            headers.put("User-Agent", "ci-android-sdk-v2.0");
            headers.put("Host", "service.image.myqcloud.com");

            String imageUrl = requestModel.getImageUrl();
            File imageFile = requestModel.getImageFile();

            // A null or empty person ID fails before the image is looked at.
            String personId = requestModel.getPersonId();
            if(TextUtils.isEmpty(personId)){
                throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
            }

            // Fails with FILE_AND_URL_IS_EMPTY unless there is a non-empty URL or an existing
            // file.
            if(TextUtils.isEmpty(imageUrl) && (imageFile == null || !imageFile.exists())){
                throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
            }

            RequestMessage requestMessage = null;
            // A non-empty URL is used even when a file is also given.
            if(!TextUtils.isEmpty(imageUrl)) { // use url
                headers.put("Content-type", "application/json");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appid", appid);
                    jsonObject.put("bucket", requestModel.getBucket());
                    // Already validated as non-empty, so it is written directly.
                    jsonObject.put("person_id", personId);
                    jsonObject.put("url", imageUrl);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    requestMessage = new RequestMessage(serverUrl, headers, requestBody);

                } catch (JSONException e) {
                    throw new ClientException(ClientExceptionType.Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON);
                }

            }else if((imageFile != null && imageFile.exists())){ // use file
                headers.put( "Content-type", "multipart/form-data");

                // build request body
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder = multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                multipartBuilder.addFormDataPart("appid", appid);
                multipartBuilder.addFormDataPart("bucket", requestModel.getBucket());

                // The person ID goes in as a text field, and the image part follows it.
                multipartBuilder.addFormDataPart("person_id", personId);

                multipartBuilder.addFormDataPart("image", imageFile.getName(),
                        new FileRequestBody(imageFile, MimeType.getTypeByFileName(imageFile.getName())));

                requestMessage = new RequestMessage(serverUrl, headers, multipartBuilder.build());

            }

            // Never null: the prior checks ensure one branch runs, and each branch assigns or
            // throws.
            return requestMessage;
        }
    }
}
