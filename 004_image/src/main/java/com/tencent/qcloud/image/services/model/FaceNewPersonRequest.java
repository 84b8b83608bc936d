/*
 * Describes a request to create a person in one or more groups of a bucket from one face image,
 * given either as a local File or as a URL string. The constructors differ only in whether groups
 * come as a set or a single id, whether the image is a File or a URL, and whether name, tag and
 * sign are supplied. Shorter constructors delegate with nulls, and name and tag can be set later
 * through the setters. checkRequestPara validates the fields in a fixed order and throws a
 * ClientException for the first problem it finds.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FaceNewPersonRequest extends QImageRequest {
    /**
     * Fields are package-private, so other classes in this package can read or write them
     * directly, not only through the getters.
     */
    String personId;
    File imageFile;
    String imageUrl;
    String personName;
    String tag;
    String bucket;
    /**
     * Always a HashSet built by a constructor, so duplicate group ids collapse into one entry, and
     * later changes to the caller's set do not reach this request.
     */
    Set<String> groupIds;
    /**
     * Full file-based form. The set is copied with the HashSet copy constructor, so a null set
     * throws NullPointerException before groupIds is assigned.
     */
    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                File imageFile, String personName, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.groupIds = new HashSet<>(availableGroupIds);
        this.personId = personId;
        this.imageFile = imageFile;
        this.personName = personName;
        this.tag = tag;
    }

    /**
     * Single-group form: wraps the one id in a new set, so checkRequestPara sees a set of size 1.
     */
    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                File imageFile, String personName, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.groupIds = new HashSet<>();
        groupIds.add(availableGroupId);
        this.personId = personId;
        this.imageFile = imageFile;
        this.personName = personName;
        this.tag = tag;
    }

    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                File imageFile, String sign) {
        // Name and tag are passed as null here; setPersonName and setTag can fill them in
        // afterwards.
        this(bucket, availableGroupIds, personId, imageFile, null, null, sign);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                File imageFile, String sign) {
        this(bucket, availableGroupId, personId, imageFile, null, null, sign);
    }

    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                File imageFile, String personName, String tag) {
        // Sign is left null and handed unchanged to the parent constructor.
        this(bucket, availableGroupIds, personId, imageFile, personName, tag, null);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                File imageFile, String personName, String tag) {
        this(bucket, availableGroupId, personId, imageFile, personName, tag, null);

    }

    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                File imageFile) {
        // imageFile is typed File, so this delegation resolves to the file-based overloads rather
        // than the URL ones.
        this(bucket, availableGroupIds, personId, imageFile, null);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                File imageFile) {
        this(bucket, availableGroupId, personId, imageFile, null);
    }

    /**
     * URL-based counterpart of the file form. imageFile stays null, so checkRequestPara depends on
     * imageUrl being non-empty.
     */
    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                String imageUrl, String personName, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.groupIds = new HashSet<>(availableGroupIds);
        this.personId = personId;
        this.imageUrl = imageUrl;
        this.personName = personName;
        this.tag = tag;
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                String imageUrl, String personName, String tag, String sign) {
        super(sign);
        this.bucket = bucket;
        this.groupIds = new HashSet<>();
        groupIds.add(availableGroupId);
        this.personId = personId;
        this.imageUrl = imageUrl;
        this.personName = personName;
        this.tag = tag;
    }

    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                String imageUrl, String personName, String tag) {
        this(bucket, availableGroupIds, personId, imageUrl, personName, tag, null);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                String imageUrl, String personName, String tag) {
        this(bucket, availableGroupId, personId, imageUrl, personName, tag, null);

    }

    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                String imageUrl, String sign) {
        this(bucket, availableGroupIds, personId, imageUrl, null, null, sign);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                String imageUrl, String sign) {
        this(bucket, availableGroupId, personId, imageUrl, null, null, sign);
    }


    /**
     * imageUrl is typed String, so each delegation step here resolves to the URL overloads and
     * ends at the seven-argument URL constructor.
     */
    public FaceNewPersonRequest(String bucket, Set<String> availableGroupIds, String personId,
                                String imageUrl) {
        this(bucket, availableGroupIds, personId, imageUrl, null);
    }

    public FaceNewPersonRequest(String bucket, String availableGroupId, String personId,
                                String imageUrl) {
        this(bucket, availableGroupId, personId, imageUrl, null);
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPersonId() {
        return personId;
    }

    public File getImageFile() {
        return imageFile;
    }

    public Set<String> getGroupIds() {
        return groupIds;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPersonName() {
        return personName;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Checks run in the order bucket, groups, person id, image, and the first failure is thrown.
     * true is returned only when every check passes.
     */
    @Override
    public boolean checkRequestPara() throws ClientException {
        if (TextUtils.isEmpty(bucket)) throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        // A null set or an empty set both fail here.
        if (groupIds == null || groupIds.isEmpty()) throw new ClientException(ClientExceptionType.GROUP_ID_NULL);
        if (TextUtils.isEmpty(personId)) throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        // At least one image source is required. An empty URL string counts as missing, the same
        // as null.
        if (TextUtils.isEmpty(imageUrl) && imageFile == null)
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);

        // A non-empty URL takes precedence: when both sources are given, the file is not examined
        // at all. Only a file-only request is checked on disk.
        if (TextUtils.isEmpty(imageUrl) && imageFile != null){
            if (!imageFile.exists() || imageFile.isDirectory())
                throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
            // The size limit is inclusive. With a limit of 1000 bytes, a 1000-byte file passes and
            // a 1001-byte file is rejected.
            if (imageFile.length() > QImageGlobalConfig.getMaxFaceRecognizeImageSize())
                throw new ClientException(ClientExceptionType.IMAGE_FILE_TOO_LARGE);
        }
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }
}
