package com.tencent.qcloud.tim.push.model;

import android.text.TextUtils;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.interfaces.TIMPushIMEventListener;
import com.tencent.qcloud.tim.push.interfaces.TIMPushUnreadListener;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationInfo;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TIMPushProvider {

    public static final String TAG = "TIMPushProvider";
    public static final long DEFAULT_BUSINESS_ID = 0;
    public static final long UI_COMPONENT_TYPE = 13;

    public V2TIMConversationListener conversationListener;
    public V2TIMAdvancedMsgListener advancedMsgListener;

    public static String getTag() {
        return TAG;
    }

    public void setOfflinePushConfig(String pushToken, long businessID, final TIMPushCallback callback) {
        TIMPushLog.d(TAG, "setOfflinePushConfig businessID = " + businessID
                + " pushToken = " +pushToken);
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, pushToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                TIMPushLog.d(TIMPushProvider.getTag(), "setOfflinePushToken err code = " + errorCode
                        + " desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
            }

            @Override
            public void onSuccess() {
                TIMPushLog.d(TIMPushProvider.getTag(), "setOfflinePushToken success");
                TIMPushCallback.notifySuccess(callback, null);
            }
        });
    }

    public void unRegisterPush(final TIMPushCallback callback) {
        TIMPushLog.d(TAG, "unRegisterPush");
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(null, new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                TIMPushLog.d(TIMPushProvider.getTag(), "unRegisterPush err code = " + errorCode
                        + " desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
            }

            @Override
            public void onSuccess() {
                TIMPushLog.d(TIMPushProvider.getTag(), "unRegisterPush success");
                TIMPushCallback.notifySuccess(callback, null);
            }
        });
    }

    public void doBackground(int unread, final TIMPushCallback callback) {
        V2TIMManager.getOfflinePushManager().doBackground(unread, new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                TIMPushLog.e(TIMPushProvider.getTag(),"doBackground err = " + errorCode
                        + ", desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
            }

            @Override
            public void onSuccess() {
                TIMPushLog.i(TIMPushProvider.getTag(),"doBackground success");
                TIMPushCallback.notifySuccess(callback, null);
            }
        });
    }

    public void doForeground(final TIMPushCallback callback) {
        V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                TIMPushLog.e(TIMPushProvider.getTag(),"doForeground err = " + errorCode
                        + ", desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
            }
            @Override
            public void onSuccess() {
                TIMPushLog.i(TIMPushProvider.getTag(),"doForeground success");
                TIMPushCallback.notifySuccess(callback, null);
            }
        });
    }

    public void addUnreadListener(TIMPushUnreadListener unreadListener) {
        conversationListener = new V2TIMConversationListener() {
            @Override
            public void onTotalUnreadMessageCountChanged(long totalCount) {
               if (unreadListener != null) {
                   unreadListener.onTotalUnreadCountChanged(totalCount);
               }
            }
        };
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
    }

    public void removeUnreadListener() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
    }

    public void reportOfflinePushEvent(List<OfflinePushEventItem> reportEventItemList, final TIMPushCallback callback) {
        try {
            JSONArray eventList = new JSONArray();
            for (OfflinePushEventItem eventItem : reportEventItemList) {
                JSONObject eventItemJSON = new JSONObject();
                eventItemJSON.put("type", eventItem.getEventType());
                eventItemJSON.put("time", eventItem.getEventTime());
                eventItemJSON.put("pushId", eventItem.getPushId());
                eventList.put(eventItemJSON);
            }

            JSONObject reportEventInfoParams = new JSONObject();
            reportEventInfoParams.put("eventList", eventList);
            V2TIMManager.getInstance().callExperimentalAPI("reportOfflinePushEvent", reportEventInfoParams.toString(), new V2TIMValueCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    TIMPushLog.i(TIMPushProvider.getTag(),"reportOfflinePushEvent success");
                    TIMPushCallback.notifySuccess(callback, object);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    TIMPushLog.e(TIMPushProvider.getTag(),"reportOfflinePushEvent err = " + errorCode
                            + ", desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                    TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
                }
            });
        } catch (Exception e) {
            TIMPushLog.i(TAG, "reportOfflinePushEvent exception = " + e);
        }
    }

    public boolean isLoggedIn() {
        return V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    public void reportTIMPushInfo(String plugin, int enable, final TIMPushCallback callback) {
        try {
            JSONObject pushInfo = new JSONObject();
            pushInfo.put("notification_bar_state", enable);
            pushInfo.put("tim_push_plugin_version", plugin);
            V2TIMManager.getInstance().callExperimentalAPI("setOfflinePushInfo", pushInfo.toString(), new V2TIMValueCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    TIMPushLog.i(TIMPushProvider.getTag(), "reportTIMPushInfo success");
                    TIMPushCallback.notifySuccess(callback, object);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    TIMPushLog.e(TIMPushProvider.getTag(), "reportTIMPushInfo err = " + errorCode
                            + ", desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                    TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
                }
            });
        } catch (Exception e) {
            TIMPushLog.i(TAG, "reportTIMPushInfo exception = " + e);
        }
    }

    public void addIMEventListener(TIMPushIMEventListener eventListener) {
        advancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                    TIMPushNotificationInfo info = buildNotificationInfo(msg);
                    eventListener.onRecvNewMessage(info);
            }
        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    public void removeIMEventListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener);
    }

    public void reportComponentUsage(final TIMPushCallback callback) {
        try {
            long styleType = 0;
            JSONObject reportComponentTypeParams = new JSONObject();
            reportComponentTypeParams.put("UIComponentType", UI_COMPONENT_TYPE);
            reportComponentTypeParams.put("UIStyleType", styleType);
            V2TIMManager.getInstance().callExperimentalAPI("reportTUIComponentUsage", reportComponentTypeParams.toString(), new V2TIMValueCallback<Object>() {
                @Override
                public void onSuccess(Object object) {
                    TIMPushLog.i(TIMPushProvider.getTag(), "reportTIMPushComponentUsage success");
                    TIMPushCallback.notifySuccess(callback, object);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    TIMPushLog.e(TIMPushProvider.getTag(), "reportTIMPushComponentUsage err = " + errorCode
                            + ", desc = " + ErrorMessageConverter.convertIMError(errorCode, errorMessage));
                    TIMPushCallback.notifyError(callback, errorCode, errorMessage, null);
                }
            });
        } catch (Exception e) {
            TIMPushLog.i(TAG, "reportTIMPushComponentUsage exception = " + e);
        }
    }

    public final TIMPushNotificationInfo buildNotificationInfo(V2TIMMessage message) {
        if (message == null) {
            return null;
        }

        V2TIMOfflinePushInfo offlinePushInfo = message.getOfflinePushInfo();
        if(offlinePushInfo == null) {
            return null;
        }

        TIMPushNotificationInfo info = new TIMPushNotificationInfo();
        info.setTitle(offlinePushInfo.getTitle());
        String description = offlinePushInfo.getDesc();
        if (TextUtils.isEmpty(description) && offlinePushInfo.getExt() != null) {
            // ext is raw bytes; decode it instead of printing the array reference
            description = new String(offlinePushInfo.getExt());
        }
        info.setDescription(description);
        return info;
    }
}
