/*
 * Converts raw OkHttp responses from the image service into typed result objects, with one nested
 * parser class per call, each implementing ResponseParser for its own result model. Every parse
 * method rejects a null response or body with HTTP_BODY_NULL, records the HTTP status code and
 * message, reads the whole body once into a JSONObject, and takes the service's code and message
 * from it. The ID card, name card and porn detection parsers walk a result_list array and key each
 * per-image entry by its url, or by its filename when url is absent. Every face parser except the
 * compare parser, and the tag parser too, returns a bare error result as soon as code is nonzero
 * and otherwise reads a required data object. Read and parse failures surface as ServerException,
 * and the two OCR parsers carry a constructor flag that decides which fields they read.
 */
package com.tencent.qcloud.image.services.task.parser.model;

import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.exception.ServerExceptionType;
import com.tencent.qcloud.image.services.model.FaceAddFaceResult;
import com.tencent.qcloud.image.services.model.FaceCompareResult;
import com.tencent.qcloud.image.services.model.FaceDeleteFaceResult;
import com.tencent.qcloud.image.services.model.FaceDeletePersonResult;
import com.tencent.qcloud.image.services.model.FaceDetectResult;
import com.tencent.qcloud.image.services.model.FaceGetFaceIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetFaceInfoResult;
import com.tencent.qcloud.image.services.model.FaceGetGroupIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetPersonIdsResult;
import com.tencent.qcloud.image.services.model.FaceGetPersonInfoResult;
import com.tencent.qcloud.image.services.model.FaceIdentifyResult;
import com.tencent.qcloud.image.services.model.FaceNewPersonResult;
import com.tencent.qcloud.image.services.model.FaceSetPersonInfoResult;
import com.tencent.qcloud.image.services.model.FaceShapeResult;
import com.tencent.qcloud.image.services.model.FaceVerifyResult;
import com.tencent.qcloud.image.services.model.ImageTagDetectResult;
import com.tencent.qcloud.image.services.model.OcrIdCardResult;
import com.tencent.qcloud.image.services.model.OcrNameCardResult;
import com.tencent.qcloud.image.services.model.PornDetectResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holder for the parser classes, which are all static nested classes; a caller creates the one
 * matching its request, for example new PornDetectResultParser(), and passes it the finished
 * response.
 */
public class ResponseParsers {
    static final Logger logger= LoggerFactory.getLogger(ResponseParsers.class);

    /**
     * Parses ID card OCR batch responses; the side chosen at construction decides whether entries
     * become FaceSideResult or BackSideResult objects, and the result map for the other side is
     * left null.
     */
    public static final class OcrIdCardResultParser implements ResponseParser<OcrIdCardResult> {
        /**
         * Fixed for the life of the instance, so one parser reads only one side; parsing a
         * response for the other side needs a second parser built with the opposite flag.
         */
        private final boolean isFaceSide;
        public OcrIdCardResultParser(boolean isFaceSide){
            this.isFaceSide = isFaceSide;
        }

        @Override
        public OcrIdCardResult parse(Response response) throws ServerException {
            // Checked before anything else so a response without a body fails with its own
            // exception type instead of a NullPointerException at string().
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            // Defaults survive if the keys are absent: optInt and optString fall back to 0 and
            // "ok", so a body with no top-level code reads as success at this level.
            int code = 0;
            String message = "ok";
            Map<String, OcrIdCardResult.FaceSideResult> faceSideResults = null;
            Map<String, OcrIdCardResult.BackSideResult> backSideResults = null;
            try{
                // string() consumes the OkHttp body, so it can be read only once; everything below
                // works from this single JSONObject.
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Lenient reads here, unlike the face parsers, because the per-image codes inside
                // result_list carry the outcome for each image.
                code = jsonObject.optInt("code", 0);
                message = jsonObject.optString("message", "ok");
                // Only one helper runs, so exactly one of the two maps can become non-null.
                if(isFaceSide){
                   faceSideResults = faceSideResult(jsonObject);

                } else{
                    backSideResults = backSideResult(jsonObject);
                }
            } catch(JSONException e){
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            } catch(IOException e){
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }
            // Both maps are passed; the unused side is always null, and the used side may also be
            // null when the helper returned null.
            return new OcrIdCardResult(httpCode, httpMessage, code, message, faceSideResults, backSideResults);
        }

        /**
         * Copies each array element as an int, keeping order; for example [90, 85, 97] becomes
         * {90, 85, 97} and an empty array gives a zero-length array.
         */
        private int[] getConfidenceArray(JSONArray jsonArray) throws JSONException{
            if(jsonArray == null){
                return null;
            }
            int size = jsonArray.length();
            int[] confidence = new int[size];
            // A non-numeric element makes getInt throw, which the calling helper turns into a null
            // map for the whole response.
            for(int i =0;i<confidence.length;i++){
                confidence[i] = jsonArray.getInt(i);
            }
            return confidence;
        }

        /**
         * Builds url-or-filename to FaceSideResult entries from result_list; returns null, not an
         * empty map, when the array is missing or any entry cannot be read.
         */
        private Map<String, OcrIdCardResult.FaceSideResult> faceSideResult(JSONObject jsonObject){
            Map<String, OcrIdCardResult.FaceSideResult> resultMap = new HashMap<>();
            try {
                // optJSONArray gives null both for a missing key and for a value that is not an
                // array, and either case makes the method return null.
                JSONArray jsonArray = jsonObject.optJSONArray("result_list");
                if(jsonArray == null){
                    return null;
                }
                for(int i= 0;i<jsonArray.length();i++){
                    // Each entry must be an object with code and message; if either is missing the
                    // whole map is dropped through the catch below.
                    JSONObject resultItem = jsonArray.getJSONObject(i);
                    int itemCode = resultItem.getInt("code");
                    String itemMessage = resultItem.getString("message");
                    String itemUrl;
                    // The key for the entry is url when present; getString throws for a missing
                    // key, so the catch falls back to filename, and if both are missing the
                    // exception escapes to the outer catch.
                    try {
                        itemUrl = resultItem.getString("url");

                    }catch(JSONException e){
                        itemUrl = resultItem.getString("filename");
                    }
                    // A nonzero entry code means that image failed, so only code, message and key
                    // are stored and data is not read.
                    if(itemCode != 0){
                        // Keys come from the response, so two entries with the same url or
                        // filename overwrite each other and the later one wins.
                        resultMap.put(itemUrl, new OcrIdCardResult.FaceSideResult(itemCode, itemMessage, itemUrl));
                    }else{
                        // On success data is required, along with all six text fields and all six
                        // *_confidence_all arrays; any missing key discards the whole map. For
                        // example, entry {code 0, url "a.jpg"} plus {code 3, filename "b.jpg"}
                        // gives two keys, "a.jpg" with full fields and "b.jpg" with only code 3.
                        JSONObject data = resultItem.getJSONObject("data");
                        String name = data.getString("name");
                        String sex = data.getString("sex");
                        String nation = data.getString("nation");
                        String birth = data.getString("birth");
                        String address = data.getString("address");
                        String id = data.getString("id");
                        int[] nameConfidence = getConfidenceArray(data.getJSONArray("name_confidence_all"));
                        int[] sexConfidence = getConfidenceArray(data.getJSONArray("sex_confidence_all"));
                        int[] nationConfidence = getConfidenceArray(data.getJSONArray("nation_confidence_all"));
                        int[] birthConfidence = getConfidenceArray(data.getJSONArray("birth_confidence_all"));
                        int[] addressConfidence = getConfidenceArray(data.getJSONArray("address_confidence_all"));
                        int[] idConfidence = getConfidenceArray(data.getJSONArray("id_confidence_all"));
                        // Arguments are passed text fields first, then the matching confidence
                        // arrays in the same order as the fields.
                        OcrIdCardResult.FaceSideResult faceSideResult = new OcrIdCardResult.FaceSideResult(itemCode,
                                itemMessage,
                                itemUrl,
                                name,
                                sex,
                                nation,
                                birth,
                                address,
                                id,
                                nameConfidence,
                                sexConfidence,
                                nationConfidence,
                                birthConfidence,
                                addressConfidence,
                                idConfidence);
                        resultMap.put(itemUrl, faceSideResult);

                    }
                }
                return resultMap;
            }catch(JSONException e){
                return null;
            }
        }

        /**
         * Same walk as faceSideResult but for the back side, reading only authority, valid_date
         * and their two confidence arrays; returns null on a missing list or any unreadable entry.
         */
        private Map<String, OcrIdCardResult.BackSideResult> backSideResult(JSONObject jsonObject){
            Map<String, OcrIdCardResult.BackSideResult> resultMap = new HashMap<>();
            try {
                // A missing or non-array result_list yields null here, which parse passes through
                // as the back side map.
                JSONArray jsonArray = jsonObject.optJSONArray("result_list");
                if(jsonArray == null){
                    return null;
                }
                for(int i= 0;i<jsonArray.length();i++){
                    JSONObject resultItem = jsonArray.getJSONObject(i);
                    int itemCode = resultItem.getInt("code");
                    String itemMessage = resultItem.getString("message");
                    String itemUrl;
                    try {
                        // Same key rule as the face side: url first, filename when url is absent.
                        itemUrl = resultItem.getString("url");

                    }catch(JSONException e){
                        itemUrl = resultItem.getString("filename");
                    }
                    // Failed images keep only their code, message and key, so their authority and
                    // validity fields are not filled in.
                    if(itemCode != 0){
                        resultMap.put(itemUrl, new OcrIdCardResult.BackSideResult(itemCode, itemMessage, itemUrl));
                    }else{
                        // On success data and all four keys are required; a missing one drops the
                        // whole map through the catch below.
                        JSONObject data = resultItem.getJSONObject("data");
                        String authority = data.getString("authority");
                        String validDate = data.getString("valid_date");

                        int[] authorityConfidence = getConfidenceArray(data.getJSONArray("authority_confidence_all"));
                        int[] validDateConfidence = getConfidenceArray(data.getJSONArray("valid_date_confidence_all"));
                        OcrIdCardResult.BackSideResult backSideResult = new OcrIdCardResult.BackSideResult(itemCode,
                                itemMessage,
                                itemUrl,
                                authority,
                                validDate,
                                authorityConfidence,
                                validDateConfidence);
                        // A repeated url or filename replaces the earlier entry.
                        resultMap.put(itemUrl, backSideResult);

                    }
                }
                return resultMap;
            }catch(JSONException e){
                return null;
            }
        }
    }

    /**
     * Parses name card OCR batch responses into url-or-filename keyed NameCardResult entries;
     * unlike the ID card parser, any unreadable entry fails the whole parse with an exception.
     */
    public static final class OcrNameCardResultParser implements ResponseParser<OcrNameCardResult> {
        /**
         * When true, each successful entry must carry an "image" string inside data; when false
         * that key is never read and the image stays null.
         */
        private final boolean retImage;
        public OcrNameCardResultParser(boolean retImage){
            this.retImage = retImage;
        }
        @Override
        public OcrNameCardResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            // Starts as an empty map, so a response without result_list yields an empty map rather
            // than null.
            Map<String, OcrNameCardResult.NameCardResult> nameCardResultMap = new HashMap<>();
            int errorCode = 0;
            String errorMessage = "ok";

            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Read leniently: a missing array only skips the loop, while the top-level code
                // and message default to 0 and "ok".
                JSONArray jsonArray = jsonObject.optJSONArray("result_list");
                errorCode = jsonObject.optInt("code", 0);
                errorMessage = jsonObject.optString("message", "ok");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultItem = jsonArray.getJSONObject(i);
                        // Per-entry code and message are required; a missing one aborts the whole
                        // parse as HTTP_BODY_TRANSFER_TO_RESULT_FAILED.
                        int itemCode = resultItem.getInt("code");
                        String itemMessage = resultItem.getString("message");

                        String itemUrl;
                        // Entry key: url, or filename when url is missing; with neither, the
                        // JSONException ends the parse.
                        try {
                            itemUrl = resultItem.getString("url");
                        } catch (JSONException e) {
                            itemUrl = resultItem.getString("filename");
                        }
                        // Nonzero entry codes store a short result holding code, message and key
                        // only.
                        if (itemCode != 0) {
                            nameCardResultMap.put(itemUrl, new OcrNameCardResult.NameCardResult(itemCode, itemMessage, itemUrl));
                        } else {
                            // On success data and all six fields are required; the three
                            // confidences are read as doubles, unlike the int arrays on ID cards.
                            JSONObject data = resultItem.getJSONObject("data");
                            String name = data.getString("name");
                            String phone = data.getString("phone");
                            String uin = data.getString("uin");
                            double nameConfidence = data.getDouble("name_confidence");
                            double phoneConfidence = data.getDouble("phone_confidence");
                            double uinConfidence = data.getDouble("uin_confidence");
                            String nameCardBase64Image = null;
                            // Depends on the flag given at construction, so a parser built with
                            // retImage true fails on a response whose data lacks "image".
                            if(retImage){
                                nameCardBase64Image = data.getString("image");
                            }

                            OcrNameCardResult.NameCardResult nameCardResult = new OcrNameCardResult.NameCardResult(itemCode,
                                    itemMessage,
                                    itemUrl,
                                    name,
                                    phone,
                                    uin,
                                    nameConfidence,
                                    phoneConfidence,
                                    uinConfidence,
                                    nameCardBase64Image);
                            // Duplicate keys overwrite, so the later entry for the same url or
                            // filename is kept.
                            nameCardResultMap.put(itemUrl, nameCardResult);
                        }
                    }
                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new OcrNameCardResult(httpCode, httpMessage, errorCode, errorMessage, nameCardResultMap);

        }
    }

    /**
     * Parses porn detection batch responses into url-or-filename keyed PornResult entries,
     * following the same result_list walk as the name card parser.
     */
    public static final class PornDetectResultParser implements ResponseParser<PornDetectResult> {
        @Override
        public PornDetectResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            // Empty by default, so a missing result_list gives an empty map, not null.
            Map<String, PornDetectResult.PornResult> pornResultMap = new HashMap<>();
            int errorCode = 0;
            String errorMessage = "ok";
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                errorCode = jsonObject.optInt("code", 0);
                errorMessage = jsonObject.optString("message", "ok");
                // optJSONArray returns null for a missing or non-array value, which just skips the
                // loop.
                JSONArray jsonArray = jsonObject.optJSONArray("result_list");
                if(jsonArray != null){
                    for(int i= 0;i<jsonArray.length();i++) {
                        JSONObject resultItem = jsonArray.getJSONObject(i);
                        // Per-entry code and message must be present, otherwise the whole parse
                        // fails.
                        int code = resultItem.getInt("code");
                        String message = resultItem.getString("message");
                        String url;
                        // Entry key: url, falling back to filename; with neither, the
                        // JSONException aborts parsing.
                        try {
                            url = resultItem.getString("url");
                        }catch (JSONException e){
                            url = resultItem.getString("filename");
                        }
                        // Failed images carry only code, message and key, so their score fields
                        // are never read.
                        if (code != 0) {
                            pornResultMap.put(url, new PornDetectResult.PornResult(code, message, url));
                        } else {
                            // On success all six data keys are required: result and forbid_status
                            // as ints, and the confidence and three scores as doubles.
                            JSONObject data = resultItem.getJSONObject("data");
                            int pornResult = data.getInt("result");
                            double confidence = data.getDouble("confidence");
                            double normalScore = data.getDouble("normal_score");
                            double hotScore = data.getDouble("hot_score");
                            double pornScore = data.getDouble("porn_score");
                            int forbidStatus = data.getInt("forbid_status");

                            // Argument order matches the read order: result, confidence, normal,
                            // hot and porn scores, then forbid_status.
                            PornDetectResult.PornResult pornResultImage = new PornDetectResult.PornResult(code, message, url,
                                    pornResult, confidence, normalScore, hotScore, pornScore, forbidStatus);
                            // A repeated key overwrites the earlier entry.
                            pornResultMap.put(url, pornResultImage);
                        }
                    }
                }

            }catch (JSONException e){
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new PornDetectResult(httpCode, httpMessage, errorCode, errorMessage, pornResultMap);

        }
    }

    /**
     * Parses a single-image tag detection response into a list of tag name and confidence pairs.
     */
    public static final class ImageTagDetectResultParser implements ResponseParser<ImageTagDetectResult> {
        @Override
        public ImageTagDetectResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            // Stays null on the early error return, because that path uses the short constructor
            // and never builds the list.
            List<ImageTagDetectResult.ImageTagResult> imageTags  = null;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                // A nonzero code returns at once with only the HTTP and service status, and tags
                // is not read.
                if(code != 0){
                    return new ImageTagDetectResult(httpCode, httpMessage, code, message);
                }
                // Created only on the success path, so a successful response with an empty tags
                // array gives an empty list, not null.
                imageTags = new LinkedList<>();
                // tags is required on success; its absence raises
                // HTTP_BODY_TRANSFER_TO_RESULT_FAILED.
                JSONArray jsonArray = jsonObject.getJSONArray("tags");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject tagItem = jsonArray.getJSONObject(i);
                    String tagName = tagItem.getString("tag_name");
                    // Confidence is read as an int, so a tag like
                    // {"tag_name":"x","tag_confidence":42} becomes ImageTagResult("x", 42).
                    int tagConfidence = tagItem.getInt("tag_confidence");
                    imageTags.add(new ImageTagDetectResult.ImageTagResult(tagName, tagConfidence));
                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // Reached only with code 0, so code and message are always assigned here.
            return new ImageTagDetectResult(httpCode, httpMessage, code, message, imageTags);

        }
    }

    /**
     * Parses the create-person response: on success it reads the session, success counts, new
     * person and face ids, and the group id list.
     */
    public static final class FaceNewPersonResultParser implements ResponseParser<FaceNewPersonResult> {

        @Override
        public FaceNewPersonResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            int sucGroup;
            int sucFace;
            String personId;
            String faceId;
            List<String> groupIds = null;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                // Error responses skip data entirely, so error results carry only HTTP and service
                // status.
                if(code != 0){
                    return new FaceNewPersonResult(httpCode, httpMessage, code, message);
                }
                // data and all five scalar keys must be present on success; a missing one fails
                // the parse with HTTP_BODY_TRANSFER_TO_RESULT_FAILED.
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                sucGroup= data.getInt("suc_group");
                sucFace = data.getInt("suc_face");
                personId = data.getString("person_id");
                faceId = data.getString("face_id");

                // Copied into a new list in server order; for example ["g1","g2"] gives a list of
                // two ids.
                JSONArray jsonArray = data.getJSONArray("group_ids");
                groupIds = new LinkedList<>();
                for(int i=0;i<jsonArray.length();i++){
                    groupIds.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // sucGroup and sucFace are passed as read, with no check against the size of groupIds.
            return new FaceNewPersonResult(httpCode, httpMessage, code, message, sessionId, sucGroup, sucFace, personId, faceId, groupIds);

        }
    }

    /**
     * Parses the delete-person response; on success it returns the session id, person id and the
     * deleted count.
     */
    public static final class FaceDeletePersonResultParser implements ResponseParser<FaceDeletePersonResult> {
        @Override
        public FaceDeletePersonResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            String personId;
            int deleted = 0;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceDeletePersonResult(httpCode, httpMessage, code, message);
                }
                // data, session_id, person_id and deleted are all required on success.
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                personId = data.getString("person_id");
                deleted = data.getInt("deleted");
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceDeletePersonResult(httpCode, httpMessage, code, message, sessionId, personId, deleted);

        }
    }

    /**
     * Parses the add-face response, returning the added count and two lists read from face_ids and
     * ret_codes.
     */
    public static final class FaceAddFaceResultParser implements ResponseParser<FaceAddFaceResult> {
        @Override
        public FaceAddFaceResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            String message;
            String sessionId;
            int code;
            int added;
            LinkedList<String> faceIds;
            LinkedList<Integer> retCodes;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceAddFaceResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                added = data.getInt("added");
                faceIds = new LinkedList<>();
                retCodes = new LinkedList<>();
                // Both arrays are fetched before either loop, so a missing ret_codes fails the
                // parse before any face id is copied.
                JSONArray faceIdsArray = data.getJSONArray("face_ids");
                JSONArray retCodesArray = data.getJSONArray("ret_codes");
                // The two lists are filled independently, so an entry in faceIds lines up with one
                // in retCodes only by position.
                for(int i=0;i<faceIdsArray.length();i++){
                    faceIds.add(faceIdsArray.getString(i));
                }
                for(int i=0;i<retCodesArray.length();i++){
                    retCodes.add(retCodesArray.getInt(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // added is passed as read, separate from the list lengths.
            return new FaceAddFaceResult(httpCode, httpMessage, code, message,sessionId, added, faceIds, retCodes);

        }
    }

    /**
     * Parses the delete-face response: session id, deleted count and the list of face ids from
     * data.
     */
    public static final class FaceDeleteFaceResultParser implements ResponseParser<FaceDeleteFaceResult> {

        @Override
        public FaceDeleteFaceResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            String message;
            String sessionId;
            int code;
            int deleted;
            LinkedList<String> faceIds;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceDeleteFaceResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                 deleted = data.getInt("deleted");
                faceIds = new LinkedList<>();
                JSONArray faceIdsArray = data.getJSONArray("face_ids");
                // Copies ids in server order; an empty array gives an empty list.
                for(int i = 0;i<faceIdsArray.length();i++){
                    faceIds.add(faceIdsArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceDeleteFaceResult(httpCode, httpMessage, code, message, sessionId, deleted, faceIds);

        }
    }

    /**
     * Parses the set-person-info response, which on success carries only the session id and person
     * id.
     */
    public static final class FaceSetInfoResultParser implements ResponseParser<FaceSetPersonInfoResult> {
        @Override
        public FaceSetPersonInfoResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            String personId;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceSetPersonInfoResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                personId = data.getString("person_id");
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceSetPersonInfoResult(httpCode, httpMessage, code, message, sessionId, personId);

        }
    }

    /**
     * Parses the get-person-info response: person name, id, tag, session id and the face and group
     * id lists.
     */
    public static final class FaceGetInfoResultParser implements ResponseParser<FaceGetPersonInfoResult> {

        @Override
        public FaceGetPersonInfoResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            String personId;
            String personName;
            String tag;
            List<String> faceIds;
            List<String> groupIds;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceGetPersonInfoResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                personName = data.getString("person_name");
                personId = data.getString("person_id");
                sessionId = data.getString("session_id");
                tag = data.getString("tag");

                // Both id lists start empty, so empty arrays give empty lists rather than null.
                faceIds = new LinkedList<>();
                JSONArray faceIdsArray = data.getJSONArray("face_ids");
                for(int i = 0;i<faceIdsArray.length();i++){
                    faceIds.add(faceIdsArray.getString(i));
                }
                groupIds = new LinkedList<>();
                JSONArray groupIdsArray = data.getJSONArray("group_ids");
                for(int i = 0;i<groupIdsArray.length();i++){
                    groupIds.add(groupIdsArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // Several arguments are Strings, so reordering them here would still compile; the
            // order passed is name, id, faceIds, groupIds, sessionId, tag, which differs from the
            // read order above.
            return new FaceGetPersonInfoResult(httpCode, httpMessage, code, message, personName, personId, faceIds, groupIds, sessionId, tag);

        }
    }

    /**
     * Parses the list-groups response into a list of group ids taken from data.group_ids.
     */
    public static final class FaceGetGroupIdsResultParser implements ResponseParser<FaceGetGroupIdsResult> {
        @Override
        public FaceGetGroupIdsResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            List<String> groupIds;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceGetGroupIdsResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");

                groupIds = new LinkedList<>();
                JSONArray groupIdsArray = data.getJSONArray("group_ids");
                // Ids are copied in server order; getString fails the parse if an element cannot
                // be read as a string.
                for(int i = 0;i<groupIdsArray.length();i++){
                    groupIds.add(groupIdsArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceGetGroupIdsResult(httpCode, httpMessage, code, message, groupIds);

        }
    }

    /**
     * Parses the list-persons response into the ids found in data.person_ids.
     */
    public static final class FaceGetPersonIdsResultParser implements ResponseParser<FaceGetPersonIdsResult>{
        @Override
        public FaceGetPersonIdsResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            List<String> personIds;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceGetPersonIdsResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");

                personIds = new LinkedList<>();
                JSONArray personIdsArray = data.getJSONArray("person_ids");
                // Order is kept and duplicates are kept, since the list is a plain copy of the
                // array.
                for(int i = 0;i<personIdsArray.length();i++){
                    personIds.add(personIdsArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceGetPersonIdsResult(httpCode, httpMessage, code, message, personIds);

        }
    }

    /**
     * Parses the list-faces response into the ids found in data.face_ids.
     */
    public static final class FaceGetFaceIdsResultParser implements ResponseParser<FaceGetFaceIdsResult>{
        @Override
        public FaceGetFaceIdsResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            List<String> faceIds;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceGetFaceIdsResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");

                faceIds = new LinkedList<>();
                JSONArray faceIdsArray = data.getJSONArray("face_ids");
                // An empty face_ids array yields an empty list, not null.
                for(int i = 0;i<faceIdsArray.length();i++){
                    faceIds.add(faceIdsArray.getString(i));
                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceGetFaceIdsResult(httpCode, httpMessage, code, message, faceIds);

        }
    }

    /**
     * Parses a single face's stored attributes from data.face_info into one FaceItem.
     */
    public static final class FaceGetFaceInfoResultParser implements ResponseParser<FaceGetFaceInfoResult>{
        @Override
        public FaceGetFaceInfoResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String faceId;
            int x;
            int y;
            double width;
            double height;
            int gender;
            int age;
            int expression;
            boolean glass;
            int pitch;
            int yaw;
            int roll;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceGetFaceInfoResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");

                // face_info is read from data, not from the top level; a missing object fails the
                // parse as HTTP_BODY_TRANSFER_TO_RESULT_FAILED.
                JSONObject faceInfo = data.getJSONObject("face_info");
                faceId = faceInfo.getString("face_id");
                // Position is read as ints and size as doubles, so x 10, y 20, width 80.5, height
                // 96.0 keep those exact types.
                x = faceInfo.getInt("x");
                y = faceInfo.getInt("y");
                width = faceInfo.getDouble("width");
                height = faceInfo.getDouble("height");
                gender = faceInfo.getInt("gender");
                age = faceInfo.getInt("age");
                expression = faceInfo.getInt("expression");
                // glass is read with getBoolean, so it must be a JSON boolean or a true/false
                // string.
                glass = faceInfo.getBoolean("glass");
                pitch = faceInfo.getInt("pitch");
                yaw = faceInfo.getInt("yaw");
                roll = faceInfo.getInt("roll");
                // Arguments follow the read order except that nothing is reordered; face id, box,
                // then gender, age, expression, glass and the three angles.
                FaceGetFaceInfoResult.FaceItem face = new FaceGetFaceInfoResult.FaceItem(
                        faceId,
                        x,
                        y,
                        width,
                        height,
                        gender,
                        age,
                        expression,
                        glass,
                        pitch,
                        yaw,
                        roll
                );

                // Returned from inside the try, so no face variables need to survive past the
                // catches.
                return new FaceGetFaceInfoResult(httpCode, httpMessage, code, message, face);

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

        }
    }

    /**
     * Parses face detection output: image size, session id and one FaceItem per entry of
     * data.face.
     */
    public static final class FaceDetectResultParser implements ResponseParser<FaceDetectResult>{
        @Override
        public FaceDetectResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            int imageWidth;
            int imageHeight;
            List<FaceDetectResult.FaceItem> faces;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceDetectResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                // Image width and height are ints here, while each face box width and height below
                // are doubles.
                imageWidth = data.getInt("image_width");
                imageHeight = data.getInt("image_height");
                faces = new LinkedList<>();
                // An empty face array gives an empty list, which is how no detected faces comes
                // back.
                JSONArray faceArray = data.getJSONArray("face");
                for(int i=0;i<faceArray.length();i++){
                    JSONObject face = faceArray.getJSONObject(i);
                    String faceId = face.getString("face_id");
                    int x = face.getInt("x");
                    int y = face.getInt("y");
                    double width = face.getDouble("width");
                    double height = face.getDouble("height");
                    // Angles are read pitch, roll, yaw, but passed to FaceItem as pitch, yaw,
                    // roll.
                    int pitch = face.getInt("pitch");
                    int roll = face.getInt("roll");
                    int yaw = face.getInt("yaw");
                    int age = face.getInt("age");
                    int gender = face.getInt("gender");
                    boolean glass = face.getBoolean("glass");
                    int expression = face.getInt("expression");
                    // beauty is read only by this parser; the single-face info parser has no such
                    // field.
                    int beauty = face.getInt("beauty");
                    // Constructor order is id, box, gender, age, expression, glass, pitch, yaw,
                    // roll, beauty, unlike the read order; mostly-int parameters mean a swap would
                    // still compile.
                    faces.add(new FaceDetectResult.FaceItem(faceId, x, y, width,
                            height,
                            gender,
                            age,
                            expression,
                            glass,
                            pitch,
                            yaw,
                            roll,
                            beauty));

                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceDetectResult(httpCode, httpMessage, code, message,sessionId,imageWidth,imageHeight, faces);
        }
    }

    /**
     * Parses face landmark output: for each face, seven named point arrays become lists of x,y
     * points.
     */
    public static final class FaceShapeResultParser implements ResponseParser<FaceShapeResult>{
        Logger logger = LoggerFactory.getLogger(FaceShapeResultParser.class);
        @Override
        public FaceShapeResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }

            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            int imageWidth;
            int imageHeight;
            List<FaceShapeResult.FaceShape> faceShapeList;

            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){

                    return new FaceShapeResult(httpCode, httpMessage, code, message);
                }

                JSONObject data = jsonObject.getJSONObject("data");

                sessionId = data.getString("session_id");
                imageWidth = data.getInt("image_width");
                imageHeight = data.getInt("image_height");
                // Each element of face_shape is one face; an empty array gives an empty list.
                JSONArray faceShapeArray = data.getJSONArray("face_shape");
                faceShapeList = new LinkedList<>();
                for(int i=0;i<faceShapeArray.length();i++){
                    JSONObject faceShapeJSON = faceShapeArray.getJSONObject(i);
                    //face_profile
                    JSONArray faceProfile = faceShapeJSON.getJSONArray("face_profile");
                    //left_eye
                    JSONArray leftEye = faceShapeJSON.getJSONArray("left_eye");
                    //right_eye
                    JSONArray rightEye = faceShapeJSON.getJSONArray("right_eye");
                    //left_eyebrow
                    JSONArray leftEyeBrow = faceShapeJSON.getJSONArray("left_eyebrow");
                    //right_eyebrow
                    JSONArray rightEyeBrow = faceShapeJSON.getJSONArray("right_eyebrow");
                    //mouth
                    JSONArray mouth = faceShapeJSON.getJSONArray("mouth");
                    //nose
                    JSONArray nose = faceShapeJSON.getJSONArray("nose");

                    // Lists are passed in the fixed order profile, left eye, right eye, left brow,
                    // right brow, mouth, nose.
                    faceShapeList.add(new FaceShapeResult.FaceShape(
                            jsonArray2List(faceProfile),
                            jsonArray2List(leftEye),
                            jsonArray2List(rightEye),
                            jsonArray2List(leftEyeBrow),
                            jsonArray2List(rightEyeBrow),
                            jsonArray2List(mouth),
                            jsonArray2List(nose)
                            ));

                }

            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceShapeResult(httpCode, httpMessage, code, message,sessionId,imageWidth,imageHeight,faceShapeList);

        }

        /**
         * Turns an array of {x, y} objects into Points in order; for example
         * [{"x":10,"y":20},{"x":12,"y":22}] gives Point(10,20) then Point(12,22).
         */
        private List<FaceShapeResult.Point> jsonArray2List(JSONArray jsonArray) throws JSONException{
            List<FaceShapeResult.Point> points = new LinkedList<>();
            // Null or empty input returns the empty list already created, so callers never receive
            // null.
            if(jsonArray == null || jsonArray.length()<=0){
                return points;
            }
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Coordinates are read as ints, and a missing x or y throws up to parse, which
                // reports HTTP_BODY_TRANSFER_TO_RESULT_FAILED.
                points.add(new FaceShapeResult.Point(jsonObject.getInt("x"), jsonObject.getInt("y")));
            }
            return points;
        }
    }

    /**
     * Parses a face comparison response; it reads every present data field whatever the code, and
     * uses defaults for absent ones.
     */
    public static final class FaceCompareResultParser implements ResponseParser<FaceCompareResult>{
        @Override
        public FaceCompareResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }
            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            // Defaults kept when a key is absent: null session id, similarity 0 and failFlag -1.
            String sessionId = null;
            double similarity = 0;
            int failFlag = -1;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                // has() guards each read so a missing key keeps its default instead of failing the
                // parse.
                if(jsonObject.has("data")){
                    JSONObject data = jsonObject.getJSONObject("data");
                    if(data.has("session_id")){
                        sessionId = data.getString("session_id");
                    }
                    if(data.has("similarity")){
                        // Example: data {"similarity": 87.5} alone gives sessionId null,
                        // similarity 87.5 and failFlag -1.
                        similarity = data.getDouble("similarity");
                    }
                    if(data.has("fail_flag")){
                        failFlag = data.getInt("fail_flag");
                    }
                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // Always uses the full constructor, so error responses come back with the same shape
            // as successes.
            return new FaceCompareResult(httpCode, httpMessage, code, message, sessionId, similarity, failFlag);
        }
    }

    /**
     * Parses face identification output: a session id and a list of candidates, each with person
     * id, face id, confidence and tag.
     */
    public static final class FaceIdentifyResultParser implements ResponseParser<FaceIdentifyResult>{
        Logger logger = LoggerFactory.getLogger(FaceIdentifyResultParser.class);
        @Override
        public FaceIdentifyResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }

            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            List<FaceIdentifyResult.IdentifyItem> candidates;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceIdentifyResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                sessionId = data.getString("session_id");
                JSONArray candidateArray = data.getJSONArray("candidates");
                candidates = new LinkedList<>();
                // Candidates stay in server order; an empty array gives an empty list.
                for(int i=0;i<candidateArray.length();i++){
                    JSONObject candidate = candidateArray.getJSONObject(i);
                    String personId = candidate.getString("person_id");
                    String faceId = candidate.getString("face_id");
                    // All four candidate keys are required, with confidence read as a double and
                    // tag as a string; one incomplete candidate fails the whole parse.
                    double confidence = candidate.getDouble("confidence");
                    String tag = candidate.getString("tag");
                    candidates.add(new FaceIdentifyResult.IdentifyItem(personId, faceId, confidence, tag));
                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            return new FaceIdentifyResult(httpCode, httpMessage, code, message, sessionId, candidates);
        }
    }

    /**
     * Parses a face verification response into a session id, a match flag and a float confidence.
     */
    public static final class FaceVerifyResultParser implements ResponseParser<FaceVerifyResult>{
        Logger logger = LoggerFactory.getLogger(FaceVerifyResultParser.class);
        @Override
        public FaceVerifyResult parse(Response response) throws ServerException {
            if(response == null || response.body() == null){
                throw new ServerException(ServerExceptionType.HTTP_BODY_NULL);
            }

            int httpCode = response.code();
            String httpMessage = response.message();
            int code;
            String message;
            String sessionId;
            float confidence;
            boolean isMatch;
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                code = jsonObject.getInt("code");
                message = jsonObject.getString("message");
                if(code != 0){
                    return new FaceVerifyResult(httpCode, httpMessage, code, message);
                }
                JSONObject data = jsonObject.getJSONObject("data");
                // Defaults assigned before the guarded block so all three locals are definitely
                // assigned for the return below.
                sessionId = null;
                confidence = 0f;
                isMatch = false;
                if(data != null) {
                    sessionId = data.getString("session_id");
                    // The double is narrowed to float, so a value such as 87.123456789 keeps only
                    // about seven significant digits.
                    confidence = (float)data.getDouble("confidence");
                    // The key is read as lowercase "ismatch" and must be a boolean or a true/false
                    // string.
                    isMatch = data.getBoolean("ismatch");
                }
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_RESULT_FAILED);
            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_TRANSFER_TO_JSON_FAILED);
            }

            // isMatch is passed before confidence, the reverse of the read order.
            return new FaceVerifyResult(httpCode, httpMessage, code, message, sessionId, isMatch, confidence);
        }
    }
}
