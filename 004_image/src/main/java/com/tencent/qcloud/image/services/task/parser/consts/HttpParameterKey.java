/*
 * Collects the string keys for request parameters and JSON response fields of the image services
 * as constants that cannot be instantiated. They are grouped into common keys, OCR card fields,
 * and detection and face fields. Each value is sent or looked up exactly as written, so it must
 * match the server's spelling, including case.
 */
package com.tencent.qcloud.image.services.task.parser.consts;

public final class HttpParameterKey {
    /**
     * 公有参数
     */
    public static final String APPID = "appid";
    public static final String BUCKET = "bucket";
    public static final String CARD_TYPE = "card_type";
    public static final String URL_LIST = "url_list";
    public static final String SECRET_ID = "secret_id";
    public static final String RESULT_LIST = "result_list";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String URL = "url";
    /**
     * The wire key is "filename" with no underscore, unlike the constant name.
     */
    public static final String FILE_NAME = "filename";
    public static final String DATA = "data";

    /**
     * OCR参数
     */
    public static final String NAME = "name";
    public static final String SEX = "sex";
    public static final String NATION = "nation";
    public static final String BIRTH = "birth";
    public static final String ADDRESS = "address";
    public static final String ID = "id";
    /**
     * The _confidence_all keys pair with the plain field keys above, one for each ID card field
     * from name through id.
     */
    public static final String NAME_CONFIDENCE_ALL = "name_confidence_all";
    public static final String SEX_CONFIDENCE_ALL = "sex_confidence_all";
    public static final String NATION_CONFIDENCE_ALL = "nation_confidence_all";
    public static final String BIRTH_CONFIDENCE_ALL = "birth_confidence_all";
    public static final String ADDRESS_CONFIDENCE_ALL = "address_confidence_all";
    public static final String ID_CONFIDENCE_ALL = "id_confidence_all";
    public static final String AUTHORITY = "authority";
    public static final String VALID_DATE = "valid_date";
    public static final String AUTHORITY_CONFIDENCE_ALL = "authority_confidence_all";
    public static final String VALID_DATE_CONFIDENCE_ALL = "valid_date_confidence_all";
    /**
     * The wire spellings here are shortened to "detail_errormsg" and "detail_errorcode", so they
     * cannot be built from the constant names.
     */
    public static final String DETAIL_ERROR_MESSAGE = "detail_errormsg";
    public static final String DETAIL_ERROR_CODE = "detail_errorcode";
    public static final String PHONE = "phone";
    public static final String UIN = "uin";
    public static final String NAME_CONFIDENCE = "name_confidence";
    public static final String PHONE_CONFIDENCE = "phone_confidence";
    public static final String UIN_CONFIDENCE = "uin_confidence";

    /**
     * AbsTask stores the full request URL under this key, next to APPID, in the extra map it hands
     * to a RequestParser.
     */
    public static final String SERVER_URL = "server_url";
    public static final String RET_IMAGE = "ret_image";
    public static final String IMAGE = "image";
    public static final String RESULT = "result";
    public static final String CONFIDENCE = "confidence";
    public static final String NORMAL_SCORE = "normal_score";
    public static final String HOT_SCORE = "hot_score";
    public static final String PORN_SCORE = "porn_score";
    public static final String FORBID_STATUS = "forbid_status";
    public static final String TAGS = "tags";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_CONFIDENCE = "tag_confidence";
    public static final String GROUP_IDS = "group_ids";
    public static final String PERSON_ID = "person_id";
    public static final String PERSON_NAME = "person_name";
    public static final String TAG = "tag";
    public static final String SESSION_ID = "session_id";
    public static final String SUC_GROUP = "suc_group";
    public static final String SUC_FACE = "suc_face";
    public static final String FACE_ID = "face_id";
    public static final String DELETED = "deleted";
    public static final String URLS = "urls";
    public static final String ADDED = "added";
    public static final String FACE_IDS = "face_ids";
    public static final String RET_CODES = "ret_codes";
    public static final String GROUP_ID = "group_id";
    public static final String PERSON_IDS = "person_ids";
    public static final String FACE_INFO = "face_info";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String PITCH = "pitch";
    public static final String ROLL = "roll";
    public static final String YAW = "yaw";
    public static final String AGE = "age";
    public static final String GENDER = "gender";
    public static final String GLASS = "glass";
    public static final String EXPRESSION = "expression";
    public static final String MODE = "mode";
    public static final String IMAGE_WIDTH = "image_width";
    public static final String IMAGE_HEIGHT = "image_height";
    public static final String BEAUTY = "beauty";
    public static final String FACE = "face";
    public static final String FACE_SHAPE = "face_shape";
    public static final String FACE_PROFILE = "face_profile";
    public static final String LEFT_EYE = "left_eye";
    public static final String RIGHT_EYE = "right_eye";
    /**
     * The eyebrow keys are written as one word, "right_eyebrow" and "left_eyebrow", though the
     * constant names split them.
     */
    public static final String RIGHT_EYE_BROW = "right_eyebrow";
    public static final String LEFT_EYE_BROW = "left_eyebrow";
    public static final String MOUTH = "mouth";
    public static final String NOSE = "nose";
    /**
     * These two keys keep a capital letter, "urlA" and "urlB", and string keys compare
     * case-sensitively.
     */
    public static final String URLA = "urlA";
    public static final String URLB = "urlB";
    public static final String SIMILARITY = "similarity";
    public static final String FAIL_FLAG = "fail_flag";
    public static final String CANDIDATES = "candidates";
    /**
     * The value is "ismatch", one word without an underscore.
     */
    public static final String IS_MATCH = "ismatch";

    /**
     * The private constructor keeps the class a pure constant holder, and because the class is
     * final it can be neither created nor extended.
     */
    private HttpParameterKey() {

    }
}
