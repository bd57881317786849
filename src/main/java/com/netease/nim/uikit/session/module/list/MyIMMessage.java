/*
 * Adapts a stored team-chat record (MsgBean) to the NIM SDK's IMMessage interface, so the UI kit
 * can show history records as SDK messages. Almost every getter reads msgBean on each call. The
 * numeric type picks the MsgTypeEnum, the JSON body is parsed again for the text or an attachment,
 * and the ext JSON feeds the remote extension. For image, audio and video, getAttachment also
 * works out a local path named by the body's md5 and starts a FileDownloader download when that
 * file is missing. Every setter is empty, so values can't change through the interface, and
 * Parcelable support writes msgBean and myids.
 */
package com.netease.nim.uikit.session.module.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.o.c;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.BusinessCardAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.RemoteUltrasoundAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIMMessage extends c implements Parcelable {

    /**
     * The wrapped record that nearly every getter dereferences without a null check, so it must be
     * non-null for the object to be usable; only the two constructors assign it.
     */
    private MsgBean msgBean;

    /**
     * Shared buffer for member-change targets: each getTargets call on any member-change
     * attachment made by this message clears and refills this one list, so a list returned earlier
     * changes when getTargets runs again.
     */
    private ArrayList<String> myids = new ArrayList<>();


    public MyIMMessage(MsgBean msgBean) {
        super();
        this.msgBean = msgBean;
    }

    /**
     * Fixed at false; nothing in msgBean is consulted.
     */
    @Override
    public boolean isRemoteRead() {
        return false;
    }

    /**
     * The message id comes straight from msgBean; isTheSame calls equals on it, so it assumes a
     * non-null id.
     */
    @Override
    public String getUuid() {
        return msgBean.getMsgid();
    }

    /**
     * Two messages count as the same only when their uuids are equal; a null argument gives false.
     */
    @Override
    public boolean isTheSame(IMMessage imMessage) {
        if (imMessage != null) {
            return getUuid().equals(imMessage.getUuid());
        }
        return false;
    }

    /**
     * The team id doubles as the session id, which matches the session type below being fixed to
     * Team.
     */
    @Override
    public String getSessionId() {
        return msgBean.getTid();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    /**
     * The display name is looked up in TeamDataCache by team id and sender account on every call,
     * so it follows the cache's current state rather than a stored nick.
     */
    @Override
    public String getFromNick() {
     return TeamDataCache.getInstance().getTeamMemberDisplayNameYou(msgBean.getTid(), msgBean.getFrom());
    }

    /**
     * Maps the stored numeric type to the SDK enum; for example 100 gives custom, while unlisted
     * values such as 8, 9 or 11 fall through to undef.
     */
    @Override
    public MsgTypeEnum getMsgType() {
        if (msgBean.getType() == 0) {
            return MsgTypeEnum.text;
        }else if (msgBean.getType() == 1) {
            return MsgTypeEnum.image;
        }else if (msgBean.getType() == 2) {
            return MsgTypeEnum.audio;
        }else if (msgBean.getType() == 3) {
            return MsgTypeEnum.video;
        }else if (msgBean.getType() == 4) {
            return MsgTypeEnum.location;
        }else if (msgBean.getType() == 5) {
            return MsgTypeEnum.notification;
        }else if (msgBean.getType() == 6) {
            return MsgTypeEnum.file;
        }else if (msgBean.getType() == 7) {
            return MsgTypeEnum.avchat;
        }else if (msgBean.getType() == 10) {
            return MsgTypeEnum.tip;
        }else if (msgBean.getType() == 100) {
            return MsgTypeEnum.custom;
        }else {
            return MsgTypeEnum.undef;
        }
    }

    /**
     * Status is always read, whatever the record holds.
     */
    @Override
    public MsgStatusEnum getStatus() {
        return MsgStatusEnum.read;
    }

    /**
     * Direction is Out only when the sender equals the logged-in account from NimUIKit; for
     * example from "a1" with account "a1" gives Out, any other account gives In.
     */
    @Override
    public MsgDirectionEnum getDirect() {

        String account = NimUIKit.getAccount();
        // getFrom() is dereferenced here, so a record without a sender throws instead of reading
        // as In.
        if (msgBean.getFrom().equals(account)) {
            return MsgDirectionEnum.Out;
        }
        return MsgDirectionEnum.In;
    }

    /**
     * Parses the JSON body and returns its "msg" field; optString yields an empty string when the
     * key is absent, and a parse failure prints the stack trace and also returns the empty string.
     */
    @Override
    public String getContent() {
        String msg = "";
        try {
            String body = msgBean.getBody();

            JSONObject bodyJson = new JSONObject(body);

            msg = bodyJson.optString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public void setContent(String s) {

    }

    /**
     * Returns sendtime exactly as stored, with no unit conversion.
     */
    @Override
    public long getTime() {
        return msgBean.getSendtime();
    }

    @Override
    public String getFromAccount() {
        return msgBean.getFrom();
    }

    @Override
    public void setFromAccount(String s) {

    }

    /**
     * Builds a fresh attachment from the body on every call. A body that fails to parse leaves
     * bodyJson null, which each branch handles: image, audio and video return empty attachments,
     * notifications fall back to ope 0, and custom falls back to type 0 and so returns null.
     */
    @Override
    public MsgAttachment getAttachment() {


        String body = msgBean.getBody();

        JSONObject bodyJson = null;

        try {
            bodyJson = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only types 1, 2, 3, 5 and 100 have branches; text, location, file, avchat, tip and
        // undefined types reach the final return null.
        if (msgBean.getType() == 1) {

            ImageAttachment imageAttachment = new ImageAttachment();
            if (bodyJson == null) {
                return imageAttachment;
            }

            imageAttachment.setHeight(bodyJson.optInt("h"));
            imageAttachment.setWidth(bodyJson.optInt("w"));
            imageAttachment.setSize(bodyJson.optLong("size"));
            imageAttachment.setMd5(bodyJson.optString("md5"));
            imageAttachment.setUrl(bodyJson.optString("url"));
            imageAttachment.setDisplayName(bodyJson.optString("name"));
            imageAttachment.setExtension(bodyJson.optString("ext"));


            // The local file lives under the SDK storage directory's image folder and is named by
            // the body's md5.
            String imageDir = NIMClient.getSdkStorageDirPath() + File.separator + "image";
            String imagepath = imageDir + File.separator + bodyJson.optString(
                    "md5");
            // isInsideDir checks the resolved path, so an md5 such as "../x" that resolves outside
            // imageDir gets no path and starts no download.
            if (isInsideDir(imageDir, imagepath)) {
                imageAttachment.setPath(imagepath);

                // Downloads only when the file is absent, and does not wait; the attachment can
                // name a file still being written, and each call made before the file appears
                // issues another create and start.
                if (!(new File(imagepath)).exists()) {

                    FileDownloader.getImpl().create(bodyJson.optString("url"))
                            .setPath(imagepath)
                            .start();
                }
            }


            return imageAttachment;
        } else if (msgBean.getType() == 2) {


            AudioAttachment audioAttachment = new AudioAttachment();

            // Unlike the image and video branches, audio guards with an if rather than an early
            // return, but with a null body the result is again an empty attachment.
            if (bodyJson != null) {
                audioAttachment.setDuration(bodyJson.optLong("dur"));
                audioAttachment.setExtension(bodyJson.optString("ext"));
                audioAttachment.setMd5(bodyJson.optString("md5"));
                audioAttachment.setSize(bodyJson.optLong("size"));
                audioAttachment.setUrl(bodyJson.optString("url"));

                // Same path scheme as images, under the audio folder, with the same directory
                // check and download-if-missing step.
                String audioDir = NIMClient.getSdkStorageDirPath() + File.separator + "audio";
                String audioPath = audioDir + File.separator + bodyJson.optString("md5");
                if (isInsideDir(audioDir, audioPath)) {
                    audioAttachment.setPath(audioPath);

                    if (!(new File(audioPath)).exists()) {


                        FileDownloader.getImpl().create(bodyJson.optString("url"))
                                .setPath(audioPath)
                                .start();

                    }
                }
            }
            return audioAttachment;
        } else if (msgBean.getType() == 3) {

            VideoAttachment videoAttachment = new VideoAttachment();
            if (bodyJson == null) {
                return videoAttachment;
            }

            videoAttachment.setDuration(bodyJson.optLong("dur"));
            videoAttachment.setExtension(bodyJson.optString("ext"));
            videoAttachment.setMd5(bodyJson.optString("md5"));
            videoAttachment.setSize(bodyJson.optLong("size"));
            videoAttachment.setUrl(bodyJson.optString("url"));
            videoAttachment.setHeight(bodyJson.optInt("h"));
            videoAttachment.setWidth(bodyJson.optInt("w"));
            videoAttachment.setDisplayName(bodyJson.optString("name"));

            // Video files follow the same md5-named scheme under the video folder.
            String videoDir = NIMClient.getSdkStorageDirPath() + File.separator + "video";
            String videoPath = videoDir + File.separator
                    + bodyJson.optString("md5");

            if (isInsideDir(videoDir, videoPath)) {
                videoAttachment.setPath(videoPath);

                if (!(new File(videoPath)).exists()) {

                    FileDownloader.getImpl().create(bodyJson.optString("url"))
                            .setPath(videoPath)
                            .start();

                }
            }
            return videoAttachment;
        } else if (msgBean.getType() == 5) {

            // The anonymous subclass computes targets from the body's "accids" array on each
            // getTargets call instead of storing them; a parse error partway keeps the ids already
            // added.
            MemberChangeAttachment memberChangeAttachment = new MemberChangeAttachment() {
                @Override
                public ArrayList<String> getTargets() {
                    myids.clear();

                    String body = msgBean.getBody();

                    if (!TextUtils.isEmpty(body)) {

                        try {
                            JSONObject bodyJson = new JSONObject(body);

                            if (bodyJson.has("accids")) {
                                JSONArray accids = bodyJson.getJSONArray("accids");

                                for (int i = 0; i < accids.length(); i++) {
                                    String accid = accids.getString(i);
                                    myids.add(accid);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return myids;
                }
            };

            // ope selects the notification kind; a missing ope or unparsed body gives 0 and so
            // InviteMember, for example ope 7 gives AddTeamManager and ope 10 gives undefined.
            int ope = bodyJson != null ? bodyJson.optInt("ope") : 0;
            if (ope == 0) {
                memberChangeAttachment.setType(NotificationType.InviteMember);
            } else if (ope == 1) {
                memberChangeAttachment.setType(NotificationType.KickMember);
            } else if (ope == 2) {
                memberChangeAttachment.setType(NotificationType.LeaveTeam);
            } else if (ope == 3) {

                // ope 3 returns a separate, field-less UpdateTeamAttachment, so the member-change
                // object built above is dropped.
                UpdateTeamAttachment updateTeamAttachment = new UpdateTeamAttachment();
                updateTeamAttachment.setType(NotificationType.UpdateTeam);

                return updateTeamAttachment;
            } else if (ope == 4) {
                memberChangeAttachment.setType(NotificationType.DismissTeam);
            } else if (ope == 5) {
                memberChangeAttachment.setType(NotificationType.PassTeamApply);
            } else if (ope == 6) {
                memberChangeAttachment.setType(NotificationType.TransferOwner);
            } else if (ope == 7) {
                memberChangeAttachment.setType(NotificationType.AddTeamManager);
            } else if (ope == 8) {
                memberChangeAttachment.setType(NotificationType.RemoveTeamManager);
            } else if (ope == 9) {
                memberChangeAttachment.setType(NotificationType.AcceptInvite);
            } else {
                memberChangeAttachment.setType(NotificationType.undefined);
            }


            return memberChangeAttachment;


        } else if (msgBean.getType() == 100) {

            // For custom messages the body's own "type" picks the attachment class: 10 transfer,
            // 16 patient info, 13 business card, 104 article, 12 remote ultrasound; any other
            // value reaches the final null.
            int type = bodyJson != null ? bodyJson.optInt("type") : 0;

            // Logs the whole body at error level on every custom-message call.
            Log.e("body", "body=" + msgBean.getBody());
            if (type == 10) {
                TransferAttachment transferAttachment = new TransferAttachment();
                if (bodyJson != null) {
                    transferAttachment.setTitle_en(bodyJson.optString("title_en"));
                    transferAttachment.setTitle(bodyJson.optString("title"));
                    transferAttachment.setContent(bodyJson.optString("desc"));
                    transferAttachment.setTransferId(bodyJson.optString("transferid"));
                    transferAttachment.setPrice(bodyJson.optString("price"));
                    return transferAttachment;
                }

            } else if (type == 16) {
                PatientInfoAttachment patientInfoAttachment = new PatientInfoAttachment();

                if (bodyJson != null) {
                    patientInfoAttachment.setAge(bodyJson.optString("age"));
                    patientInfoAttachment.setDesc(bodyJson.optString("desc"));
                    patientInfoAttachment.setImageurl(bodyJson.optString("imageurl"));
                    patientInfoAttachment.setName(bodyJson.optString("name"));
                    patientInfoAttachment.setSex(bodyJson.optString("sex"));
                    return patientInfoAttachment;
                }


            } else if (type == 13) {
                BusinessCardAttachment businessCardAttachment = new BusinessCardAttachment();
                // Business card fields sit in a nested "data" object; without it the branch falls
                // through to return null.
                if (bodyJson != null && bodyJson.optJSONObject("data") != null) {

                    JSONObject dataJson = bodyJson.optJSONObject("data");
                    businessCardAttachment.setAccountid(dataJson.optString("accountid"));
                    businessCardAttachment.setAvatar(dataJson.optString("avatar"));
                    businessCardAttachment.setDeparment(dataJson.optString("deparment"));
                    businessCardAttachment.setDeparment_en(dataJson.optString("deparment_en"));
                    businessCardAttachment.setHospital(dataJson.optString("hospital"));
                    businessCardAttachment.setHospital_en(dataJson.optString("hospital_en"));
                    businessCardAttachment.setName(dataJson.optString("name"));
                    businessCardAttachment.setOffice(dataJson.optString("office"));
                    businessCardAttachment.setOffice_en(dataJson.optString("office_en"));
                    return businessCardAttachment;
                }
            }  else if (type == 104) {
                //转发文章
                ArticleAttachment articleAttachment = new ArticleAttachment();
                // Article fields also come from the nested "data" object, with the same
                // fall-through to null when it is missing.
                if (bodyJson != null && bodyJson.optJSONObject("data") != null) {
                    JSONObject dataJson = bodyJson.optJSONObject("data");
                    articleAttachment.setUrl(dataJson.optString("url"));
                    articleAttachment.setContent(dataJson.optString("content"));
                    articleAttachment.setId(dataJson.optString("id"));
                    articleAttachment.setThumbnail(dataJson.optString("thumbnail"));
                    articleAttachment.setTitle(dataJson.optString("title"));
                    return articleAttachment;
                }
            }else if (type == 12) {

                if (bodyJson != null) {
                    RemoteUltrasoundAttachment remoteUltrasoundAttachment = new RemoteUltrasoundAttachment();
                    try {
                        // getJSONObject throws when "data" is missing or not an object, which is
                        // caught and turned into a null attachment.
                        JSONObject dataJson = bodyJson.getJSONObject("data");
                        remoteUltrasoundAttachment.setTime(dataJson.optString("duration"));
                        remoteUltrasoundAttachment.setContent(dataJson.optString("msg"));
                        remoteUltrasoundAttachment.setContent_en(dataJson.optString("msg_en"));
                        return remoteUltrasoundAttachment;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }

        }


        return null;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. Appending the
     * separator makes a sibling such as ".../image2/x" fail against ".../image", and the directory
     * itself fails too; an IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String file = new File(filePath).getCanonicalPath();
            return file.startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Always returns a new map, never null; only tip messages (type 10) carry an entry, copied
     * from "enDesc" in the ext JSON, and a missing or unparsable ext leaves the map empty.
     */
    @Override
    public Map<String, Object> getRemoteExtension() {
        Map<String, Object> map = new HashMap<>();

        JSONObject extJson = null;
        if (!TextUtils.isEmpty(msgBean.getExt())) {
            try {
                extJson = new JSONObject(msgBean.getExt());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (msgBean.getType() == 10) {

            if (extJson != null && extJson.has("enDesc")) {
                map.put("enDesc", extJson.optString("enDesc"));
            }
        }

        return map;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> map) {

    }

    /**
     * Always a new map holding "location" = "1"; since setLocalExtension ignores its argument,
     * callers always see this same content.
     */
    @Override
    public Map<String, Object> getLocalExtension() {

        Map<String, Object> map = new HashMap<>();
        map.put("location", "1");

        return map;
    }

    @Override
    public void setLocalExtension(Map<String, Object> map) {

    }

    @Override
    public void setConfig(CustomMessageConfig customMessageConfig) {

    }

    /**
     * Config, push payload, member push option, push content and anti-spam option getters all
     * return null, so callers reading them must handle null.
     */
    @Override
    public CustomMessageConfig getConfig() {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return null;
    }

    @Override
    public void setPushPayload(Map<String, Object> map) {

    }

    /**
     * Reports transferred even while a download started in getAttachment may still be running.
     */
    @Override
    public AttachStatusEnum getAttachStatus() {
        return AttachStatusEnum.transferred;
    }

    @Override
    public void setStatus(MsgStatusEnum msgStatusEnum) {

    }

    @Override
    public void setDirect(MsgDirectionEnum msgDirectionEnum) {

    }

    @Override
    public void setAttachment(MsgAttachment msgAttachment) {

    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatusEnum) {

    }

    /**
     * Always 0; the client type is not kept in msgBean.
     */
    @Override
    public int getFromClientType() {
        return 0;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return null;
    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {

    }

    @Override
    public String getPushContent() {
        return null;
    }

    @Override
    public void setPushContent(String s) {

    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return null;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption nimAntiSpamOption) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: msgBean first, then myids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.msgBean, flags);
        dest.writeStringList(this.myids);
    }

    /**
     * Reads in the same order writeToParcel wrote, assigning fields directly instead of going
     * through the public constructor.
     */
    protected MyIMMessage(Parcel in) {
        this.msgBean = in.readParcelable(MsgBean.class.getClassLoader());
        this.myids = in.createStringArrayList();
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor and sizes arrays
     * for bulk unparcelling.
     */
    public static final Creator<MyIMMessage> CREATOR = new Creator<MyIMMessage>() {
        @Override
        public MyIMMessage createFromParcel(Parcel source) {
            return new MyIMMessage(source);
        }

        @Override
        public MyIMMessage[] newArray(int size) {
            return new MyIMMessage[size];
        }
    };
}
