/*
 * Describes a request to change the name and tag of an existing person in a bucket. The
 * constructors delegate down to the five-argument one and leave name, tag or sign null when
 * omitted. The setters let name and tag be filled in afterwards. Only bucket and person id are
 * validated.
 */
package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

public class FaceSetPersonInfoRequest extends QImageRequest {
    private String bucket;
    private String personId;
    private String tag;
    private String personName;
    public FaceSetPersonInfoRequest(String bucket, String personId, String personName, String tag, String sign){
        super(sign);
        this.bucket = bucket;
        this.personId = personId;
        this.personName = personName;
        this.tag = tag;
    }

    public FaceSetPersonInfoRequest(String bucket, String personId, String personName, String tag){
        this(bucket, personId, personName, tag, null);
    }

    public FaceSetPersonInfoRequest(String bucket, String personId, String sign){
        this(bucket, personId, null, null, sign);
    }

    public FaceSetPersonInfoRequest(String bucket, String personId){
        this(bucket, personId, null);
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean checkRequestPara() throws ClientException {
        // Name and tag are not checked, so a request with both null passes. An empty or null
        // bucket or person id throws, with bucket checked first.
        if (TextUtils.isEmpty(bucket)) throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        if (TextUtils.isEmpty(personId)) throw new ClientException(ClientExceptionType.PERSON_ID_NULL);
        return true;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    public String getPersonId() {
        return personId;
    }

    public String getTag() {
        return tag;
    }

    public String getPersonName() {
        return personName;
    }
}
