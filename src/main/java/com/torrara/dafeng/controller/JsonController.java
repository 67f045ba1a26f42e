/*
 * Turns JSON response strings from the server into entity objects, mostly with Gson and, for the
 * screen list and the splash image URL, with org.json. Fourteen of the parse methods share one
 * contract: they return the parsed entity when its code is "2000" (or its error is "0" for the
 * RuGao entities), the server's message otherwise, and the string "fail" when parsing throws, so
 * callers tell the outcomes apart with instanceof. The others differ: the RuDong methods read a
 * top-level JSON array, weather, screen and image URL give null on failure, and notify skips the
 * code check. No state is kept beyond the lazily created single instance.
 */
package com.torrara.dafeng.controller;

import android.content.Context;
import android.text.TextUtils;

import com.torrara.dafeng.entity.jsonentity.AdvEntity;
import com.torrara.dafeng.entity.jsonentity.CollectListEntity;
import com.torrara.dafeng.entity.jsonentity.CommentListInfo;
import com.torrara.dafeng.entity.jsonentity.FigureDetailEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.InteractionDetailEntity;
import com.torrara.dafeng.entity.jsonentity.InteractionEntity;
import com.torrara.dafeng.entity.jsonentity.NewDetailEntity;
import com.torrara.dafeng.entity.jsonentity.NotifyEntity;
import com.torrara.dafeng.entity.jsonentity.ReleasetListEntity;
import com.torrara.dafeng.entity.jsonentity.ReviewListEntity;
import com.torrara.dafeng.entity.jsonentity.RuDongDetail;
import com.torrara.dafeng.entity.jsonentity.RuDongListItem;
import com.torrara.dafeng.entity.jsonentity.RuGaoDetailEntity;
import com.torrara.dafeng.entity.jsonentity.RuGaoListEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.entity.jsonentity.TableEntity;
import com.torrara.dafeng.entity.jsonentity.WeatherEntity;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarEntityFirst;
import com.torrara.dafeng.util.LogUtil;
import com.torrara.dafeng.util.constants.Constant;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonController {
    public static final String TAG = JsonController.class.getName();
    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static JsonController uniqueInstance = null;

    private JsonController() {
    }

    /**
     * Returns the same object on every call after the first; since the parse methods keep nothing
     * between calls, one instance serves all of them.
     */
    public static JsonController getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new JsonController();
        }
        return uniqueInstance;
    }


    /**
     * 获取天气情况
     *
     * @param context
     * @param json
     * @return
     */
    public Object getWeatherInfo(final Context context, final String json) {
        // Stays null when Gson throws, so a failed parse returns null here rather than "fail"; a
        // null or empty json also leaves it null because Gson returns null for such input.
        WeatherEntity weatherEntity = null;
        try {
            LogUtil.i(TAG, "----getWeatherInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // No code check: whatever Gson maps is returned, success or not, with fields absent
            // from the body left at their Java defaults.
            weatherEntity = gson.fromJson(json, WeatherEntity.class);
        } catch (Exception e) {
        }
        return weatherEntity;
    }

    /**
     * 获取评论数据
     *
     * @param context
     * @param json
     * @return
     */
    public Object getFaBuCommentList(final Context context, final String json) {
        // Replaced only when parsing and the code read both succeed; a null json makes Gson return
        // null, the getCode call then throws, and "fail" comes back.
        Object object = "fail";
        try {
            LogUtil.i("XY", "----getFaBuCommentList------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            CommentListInfo commentListInfo = gson.fromJson(json, CommentListInfo.class);
            // "2000" marks success; any other code returns whatever getMsg yields, so a caller may
            // receive the entity, a message String, "fail", or null if the message itself is null.
            if (commentListInfo.getCode().equals("2000")) {
                object = commentListInfo;
            } else {
                object = commentListInfo.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取头条,政务，微访谈，图表
     *
     * @param context
     * @param json
     * @return
     */
    public Object getHeadlinesInfo(final Context context, final String json) {
        // Same contract as getFaBuCommentList, but the exception is swallowed without a stack
        // trace, so a malformed body shows up only in the raw json logged below.
        Object Obj = "fail";
        try {
            LogUtil.i(TAG, "----getHeadlinesInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            HeadlinesEntity hlEntity = gson.fromJson(json, HeadlinesEntity.class);
            if (hlEntity.getCode().equals("2000")) {
                Obj = hlEntity;
            } else {
                Obj = hlEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return Obj;
    }

    /**
     * 获取热词
     *
     * @param context
     * @param json
     * @return
     */
    public Object getSeminarInfoTest(final Context context, final String json) {
        Object Obj = "fail";
        try {
            LogUtil.i(TAG, "----getSeminarInfoTest------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Example: {"code":"2001","msg":"x"} returns "x", while a code of "2000" returns the
            // whole SeminarEntityFirst.
            SeminarEntityFirst hlEntity = gson.fromJson(json, SeminarEntityFirst.class);
            if (hlEntity.getCode().equals("2000")) {
                Obj = hlEntity;
            } else {
                Obj = hlEntity.getMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return Obj;
    }


    /**
     * 获取推荐和轮播图
     *
     * @param context
     * @param json
     * @return
     */
    public Object getAdvInfo(final Context context, final String json) {
        Object Obj = "fail";
        try {
            LogUtil.i(TAG, "----getAdvInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            // Same contract as the other code/msg parsers; a body whose code field is missing
            // makes getCode return null, the equals call throw, and "fail" result.
            AdvEntity advEntity = gson.fromJson(json, AdvEntity.class);
            if (advEntity.getCode().equals("2000")) {
                Obj = advEntity;
            } else {
                Obj = advEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return Obj;
    }

    /**
     * 获取如皋在线推荐和轮播图
     *
     */
    public Object getRuGaoListInfo(final String json) {
        // Takes no Context and logs nothing, unlike the code/msg parsers.
        Object Obj = "fail";
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            RuGaoListEntity listEntity = gson.fromJson(json, RuGaoListEntity.class);
            // Uses the error/errmsg pair instead of code/msg: error "0" is success, e.g.
            // {"error":"1","errmsg":"busy"} returns "busy".
            if (listEntity.getError().equals("0")) {
                Obj = listEntity;
            } else {
                Obj = listEntity.getErrmsg();
            }
        } catch (Exception e) {
        }
        return Obj;
    }

    /**
     * 获取如东县全县行业
     *
     */
    public Object getRuDongListInfo(final String json) {
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // The body itself must be a JSON array; an object body makes getAsJsonArray throw and
            // the method return "fail".
            JsonArray jArray = parser.parse(json).getAsJsonArray();
            List<RuDongListItem> list = new ArrayList<RuDongListItem>();
            // Each element is mapped to RuDongListItem in array order, so list positions match the
            // response.
            for (JsonElement obj : jArray) {
                RuDongListItem item = gson.fromJson(obj, RuDongListItem.class);
                list.add(item);
            }
            // An empty array [] returns an empty list, not "fail", so callers must check size as
            // well as type.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "fail";
    }

    /**
     * 获取智库，微课堂，论坛，圈
     *
     * @param context
     * @param json
     * @return
     */
    public Object getTableInfo(final Context context, final String json) {
        Object Obj = "fail";
        try {
            LogUtil.i(TAG, "----getTableInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            TableEntity tEntity = gson.fromJson(json, TableEntity.class);
            // Same "2000" success rule as above; any non-matching code returns the message from
            // getMsg.
            if (tEntity.getCode().equals("2000")) {
                Obj = tEntity;
            } else {
                Obj = tEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return Obj;
    }

    /**
     * 解析 obj 中的 list 和 top 两组数据，解析失败返回 null
     */
    public Object getScreenInfo(final Context context, final String json) {
        // Stays null when json is null or empty, because parsing is skipped entirely.
        ScreenEntity screenEntity = null;
        List<ScreenObj> obj = new ArrayList<ScreenObj>();
        List<ScreenObj> top = new ArrayList<ScreenObj>();
        // Defaults used when the keys are absent, so a body of {} yields an entity with code "",
        // msg "" and two empty lists.
        String code = "";
        String msg = "";
        LogUtil.i(TAG, "----getScreenInfo------->" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                screenEntity = new ScreenEntity();

                JSONObject dataJson = new JSONObject(json);
                if (dataJson.has("code")) {
                    code = dataJson.getString("code");
                }
                if (dataJson.has("msg")) {
                    msg = dataJson.getString("msg");
                }
                if (dataJson.has("obj")) {
                    // obj is read with getString and parsed again, which accepts both a nested
                    // object and a string holding JSON.
                    JSONObject jsonObj = new JSONObject(dataJson.getString("obj"));
                    if (jsonObj != null) {
                        // getJSONArray throws when "list" is absent or not an array; the catch
                        // below then discards code, msg and everything read so far and returns
                        // null.
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScreenObj screenObj = new ScreenObj();
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                // Every field read with getString without a has check is required,
                                // so one list item missing any of them fails the whole parse; only
                                // originalpic and video are optional here.
                                screenObj.columnid = jobj.getString("columnid");
                                screenObj.ctime = jobj.getString("ctime");
                                screenObj.id = jobj.getString("id");
                                screenObj.isClick = jobj.getString("isClick");
                                screenObj.isHot = jobj.getString("isHot");
                                screenObj.isTj = jobj.getString("isTj");
                                screenObj.iscollect = jobj.getString("iscollect");
                                if (jobj.has("originalpic")) {
                                    screenObj.originalpic = jobj.getString("originalpic");
                                }
                                screenObj.smallpic = jobj.getString("smallpic");
                                screenObj.summary = jobj.getString("summary");
                                screenObj.title = jobj.getString("title");
                                if (jobj.has("video")) {
                                    screenObj.video = jobj.getString("video");
                                }
                                obj.add(screenObj);
                            }
                            // "top" is read whether or not "list" has entries.
                            JSONArray topArray = jsonObj.getJSONArray("top");
                            // Also throws, and so nulls the result, when "top" is absent, even if
                            // "list" parsed fine.
                            if (topArray != null && topArray.length() > 0) {
                                for (int i = 0; i < topArray.length(); i++) {
                                    ScreenObj screenObj = new ScreenObj();
                                    JSONObject jobj = topArray.getJSONObject(i);
                                    // Unlike list items, top items require originalpic and video
                                    // as well, so a top entry lacking either makes the method
                                    // return null.
                                    screenObj.columnid = jobj.getString("columnid");
                                    screenObj.ctime = jobj.getString("ctime");
                                    screenObj.id = jobj.getString("id");
                                    screenObj.isClick = jobj.getString("isClick");
                                    screenObj.isHot = jobj.getString("isHot");
                                    screenObj.isTj = jobj.getString("isTj");
                                    screenObj.iscollect = jobj.getString("iscollect");
                                    screenObj.originalpic = jobj.getString("originalpic");
                                    screenObj.smallpic = jobj.getString("smallpic");
                                    screenObj.summary = jobj.getString("summary");
                                    screenObj.title = jobj.getString("title");
                                    screenObj.video = jobj.getString("video");
                                    top.add(screenObj);
                                }
                            }
                        }
                    }
                }

                // The entity is filled only after both arrays have parsed, so a caller never
                // receives one with partial lists.
                screenEntity.code = code;
                screenEntity.msg = msg;
                screenEntity.obj = obj;
                screenEntity.top = top;

            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException, including a missing required key deep in an item, turns the
                // whole result into null.
                screenEntity = null;
            }
        }
        return screenEntity;
    }

    /**
     * 获取互动列表
     *
     * @param context
     * @param json
     * @return
     */
    public Object getInteractionInfo(final Context context, final String json) {
        Object interactionEntity = "fail";
        try {
            LogUtil.i(TAG, "----getInteractionInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            InteractionEntity iEntity = gson.fromJson(json, InteractionEntity.class);
            if (iEntity.getCode().equals("2000")) {
                interactionEntity = iEntity;
            } else {
                interactionEntity = iEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return interactionEntity;
    }

    /**
     * 获取互动详情
     *
     * @param context
     * @param json
     * @return
     */
    public Object getInteractionDetailInfo(final Context context, final String json) {
        Object interactionEntity = "fail";
        try {
            LogUtil.i(TAG, "----getInteractionDetailInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            InteractionDetailEntity iEntity = gson.fromJson(json,
                    InteractionDetailEntity.class);
            if (iEntity.getCode().equals("2000")) {
                interactionEntity = iEntity;
            } else {
                interactionEntity = iEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return interactionEntity;
    }

    /**
     * 获取稿件详情
     *
     * @param context
     * @param json
     * @return
     */
    public Object getNewDetailInfo(final Context context, final String json) {
        Object nEntity = "fail";
        try {
            LogUtil.i(TAG, "----getNewDetailInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            NewDetailEntity detailEntity = gson.fromJson(json,
                    NewDetailEntity.class);
            if (detailEntity.getCode().equals("2000")) {
                nEntity = detailEntity;
            } else {
                nEntity = detailEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return nEntity;
    }

    /**
     * 拼接图片路径
     *
     * @param json
     */
    public String getOpenImagUrl(String json) {
        // Null unless the response has code 2000, a non-empty obj array, and a first element
        // carrying both image_resolution and image_address.
        String imageUrl = null;
        try {
            JSONObject response = new JSONObject(json);
            // getInt also accepts a numeric string, so both 2000 and "2000" match; a non-numeric
            // code throws and the method returns null.
            if (response.has("code") && response.getInt("code") == 2000) {
                if (response.has("obj")) {
                    JSONArray images = response.getJSONArray("obj");
                    if (images.length() >= 1) {
                        // Only the first image is used; any later entries in obj are ignored.
                        JSONObject image = images.getJSONObject(0);

                        StringBuffer sb = new StringBuffer();
                        sb.append(Constant.SERVER_URL_NOAPI);
                        sb.append("apk_conf/");
                        sb.append("city_");
                        sb.append("4");
                        sb.append("/02/");
                        sb.append("images/");

                        boolean hasResolution = false;
                        boolean hasAddress = false;
                        if (image.has("image_resolution")) {
                            sb.append(image.getString("image_resolution") + "/");
                            hasResolution = true;
                        }
                        if (image.has("image_address")) {
                            hasAddress = true;
                            sb.append(image.getString("image_address"));
                        }

                        // Example: resolution "720x1280" and address "splash.png" give
                        // SERVER_URL_NOAPI + "apk_conf/city_4/02/images/720x1280/splash.png"; with
                        // either key missing the partly built buffer is discarded.
                        if (hasResolution && hasAddress) {
                            imageUrl = sb.toString();
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Reached, for example, when obj is not an array or an element is not an object;
            // imageUrl is then still null.
            e.printStackTrace();
        }

        return imageUrl;
    }

    /**
     * 获取图表详情
     *
     * @param context
     * @param json
     * @return
     */
    public Object getFigureDetailInfo(final Context context, final String json) {
        Object nEntity = "fail";
        try {
            // Logs under the getNewDetailInfo label, so this response and the news detail look
            // alike in the log.
            LogUtil.i(TAG, "----getNewDetailInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            FigureDetailEntity detailEntity = gson.fromJson(json,
                    FigureDetailEntity.class);
            if (detailEntity.getCode().equals("2000")) {
                nEntity = detailEntity;
            } else {
                nEntity = detailEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return nEntity;
    }

    /**
     * 获取如皋在线详情
     *
     */
    public Object getRGNewDetailInfo(final Context context, final String json) {
        Object nEntity = "fail";
        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            RuGaoDetailEntity detailEntity = gson.fromJson(json,
                    RuGaoDetailEntity.class);
            // Same error/errmsg rule as getRuGaoListInfo: "0" returns the entity, anything else
            // the errmsg.
            if (detailEntity.getError().equals("0")) {
                nEntity = detailEntity;
            } else {
                nEntity = detailEntity.getErrmsg();
            }
        } catch (Exception e) {
        }
        return nEntity;
    }

    /**
     * 获取如东详情
     *
     */
    public Object getRDNewDetailInfo(final Context context, final String json) {
        Object nEntity = "fail";
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Like getRuDongListInfo the body must be a JSON array, but every element is mapped
            // before only the first is kept.
            JsonArray jArray = parser.parse(json).getAsJsonArray();
            List<RuDongDetail> list = new ArrayList<RuDongDetail>();
            for (JsonElement obj : jArray) {
                RuDongDetail detail = gson.fromJson(obj, RuDongDetail.class);
                list.add(detail);
            }
            if (list.size() > 0) {
                return list.get(0);
            }
            // An empty array [] ends here with "fail".
            return "fail";
        } catch (Exception e) {
        }
        // Reached only when parsing throws, returning the initial "fail".
        return nEntity;
    }

    /**
     * 获取我的收藏列表
     *
     * @param context
     * @param json
     * @return
     */
    public Object getCollectLisInfo(final Context context, final String json) {
        Object collectListEntity = "fail";
        try {
            LogUtil.i(TAG, "----getCollectLisInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            CollectListEntity listEntity = gson.fromJson(json, CollectListEntity.class);
            // Same "2000" success rule; a failed parse returns "fail" without logging the
            // exception.
            if (listEntity.getCode().equals("2000")) {
                collectListEntity = listEntity;
            } else {
                collectListEntity = listEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return collectListEntity;
    }

    /**
     * 获取我的评论列表
     *
     * @param context
     * @param json
     * @return
     */
    public Object getReviewLisInfo(final Context context, final String json) {
        Object reviewListEntity = "fail";
        try {
            LogUtil.i(TAG, "----getReviewLisInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            ReviewListEntity listEntity = gson.fromJson(json, ReviewListEntity.class);
            // Same "2000" success rule as getCollectLisInfo.
            if (listEntity.getCode().equals("2000")) {
                reviewListEntity = listEntity;
            } else {
                reviewListEntity = listEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return reviewListEntity;
    }

    /**
     * Returns the Gson result without a code check, so a non-2000 response still comes back as a
     * NotifyEntity; only an exception gives "fail", while a null or empty json gives null.
     */
    public Object getNotifyInfo(Context context, String json) {
        NotifyEntity notifyEntity = null;
        try {
            LogUtil.i(TAG, "----getNotifyInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            notifyEntity = gson.fromJson(json, NotifyEntity.class);
        } catch (Exception e) {
            return "fail";
        }
        return notifyEntity;
    }

    /**
     * 获取我的稿件列表
     *
     * @param context
     * @param json
     * @return
     */
    public Object getReleasetListInfo(final Context context, final String json) {
        Object releaseListEntity = "fail";
        try {
            // Logs under the getReviewLisInfo label, so release-list and review-list responses
            // share one log tag.
            LogUtil.i(TAG, "----getReviewLisInfo------->" + json);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            ReleasetListEntity listEntity = gson.fromJson(json, ReleasetListEntity.class);
            // Same "2000" success rule; otherwise the server message is returned as a String.
            if (listEntity.getCode().equals("2000")) {
                releaseListEntity = listEntity;
            } else {
                releaseListEntity = listEntity.getMsg();
            }
        } catch (Exception e) {
        }
        return releaseListEntity;
    }

}
