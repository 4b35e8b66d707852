// Stand-in for the app's API server: the endpoints whose answer depends on what the user did.
// Paths without a handler here answer from the seeded pages of stubs/api-data.json.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Maps each request path to a handler that reads and edits one shared JSON tree, `api.data`, in
 * place, so posts, marks, orders, sign-ins and other changes are seen by later requests for as
 * long as that object lives. Many handlers answer `needLogin()` (fail code 2) when `req.user` is
 * null, and otherwise work on that user object directly. Some handlers start from the seeded page
 * (`api.seeded(req)`) and patch in per-user fields. New rows take their id from `nextId`, one
 * above the largest all-digit id in that array. Orders are only ever created with `pay_status` 0,
 * and the wallet balance is a fixed 0.
 */
final class Routes {
    private final ApiServer api;

    private Routes(ApiServer api) {
        this.api = api;
    }

    static void register(ApiServer api) {
        Routes r = new Routes(api);
        api.route("main/home", r::home);
        api.route("study/list", r::studyList);
        api.route("user/login", r::login);
        api.route("user/info", r::userForm);
        api.route("user/setting", r::userSetting);
        api.route("user/activity", r::userActivity);
        api.route("user/userInfo", r::otherUser);
        api.route("user/changeAvatar", r::changeAvatar);
        api.route("file/upload", r::upload);
        api.route("mock/paper", r::mockPaper);
        api.route("user/webLogin", r::webLogin);
        api.route("qrcode/scan", r::qrcodeScan);
        api.route("topic/list", r::topicList);
        api.route("topic/view", r::topicView);
        api.route("topic/post", r::topicPost);
        api.route("topic/info", req -> new JsonObject());
        api.route("topic/reply", r::topicReply);
        api.route("topic/likeTopic", req -> r.like(req, "topics", "topic_id"));
        api.route("topic/likeReply", req -> r.like(req, "topic_replies", "reply_id"));
        api.route("topic/mark", req -> r.mark(req, "topics", "topic_id"));
        api.route("topic/deleteTopic", r::deleteTopic);
        api.route("topic/deleteReply", req -> r.deleteReply(req, "topic_replies", "topic_id"));
        api.route("topic/dislike", req -> r.dislike(req, "topics"));
        api.route("topic/dislikeReply", req -> r.dislike(req, "topic_replies"));
        api.route("topic/move", r::moveTopic);
        api.route("topic/occupy", r::occupyTopic);
        api.route("news/list", r::newsList);
        api.route("news/view", r::newsView);
        api.route("news/mark", req -> r.mark(req, "news", "news_id"));
        api.route("news/reply", r::newsReply);
        api.route("news/replyList", r::newsReplyList);
        api.route("news/likeReply", req -> r.like(req, "news_replies", "reply_id"));
        api.route("news/deleteReply", req -> r.deleteReply(req, "news_replies", "news_id"));
        api.route("appraise/view", r::appraiseView);
        api.route("appraise/paper", r::appraisePaper);
        api.route("appraise/submitAnswer", r::submitAnswer);
        api.route("appraise/myAppraise", r::myAppraise);
        api.route("appraise/record", r::appraiseRecord);
        api.route("appraise/rank", r::appraiseRank);
        api.route("mock/view", r::mockView);
        api.route("mock/sheet", r::mockSheet);
        api.route("mock/submit", r::mockSubmit);
        api.route("mock/result", r::mockResult);
        api.route("question/markMat", r::markMaterials);
        api.route("question/markSec", r::markSections);
        api.route("question/mark", r::markQuestion);
        api.route("question/list", r::lessonQuestions);
        api.route("question/answer", r::questionAnswer);
        api.route("exercise/list", r::exerciseList);
        api.route("correct/myCorrect", r::myCorrect);
        api.route("correct/paperList", r::correctPaperList);
        api.route("correct/typeList", r::correctTypeList);
        api.route("correct/view", r::correctView);
        api.route("correct/submitCorrect", r::submitCorrect);
        api.route("correct/result", r::correctResultList);
        api.route("survey_list.php", r::surveyList);
        api.route("exam/manage", r::examManage);
        api.route("exam/upload", r::examUpload);
        api.route("survey_view.php", r::surveyView);
        api.route("survey_post.php", r::surveyPost);
        api.route("dict/repos", r::dictRepos);
        api.route("dict/downRepo", r::downRepo);
        api.route("dict/wordList", r::wordList);
        api.route("dict/view", r::dictView);
        api.route("dict/likeList", r::likeList);
        api.route("dict/likeFile", r::likeFile);
        api.route("dict/wordDetail", r::wordDetail);
        api.route("dict/searchWord", r::searchWord);
        api.route("dict/backup", r::dictBackup);
        api.route("dict/restore", r::dictRestore);
        api.route("course/detail", r::courseDetail);
        api.route("course/video", r::courseVideo);
        api.route("course/mycourse", r::myCourse);
        api.route("ordersnew/confirm", r::orderConfirm);
        api.route("ordersnew/ordersUpdate", r::orderConfirm);
        api.route("coupon/verifyCode", r::verifyCode);
        api.route("ordersnew/create", r::orderCreate);
        api.route("orders/create", r::cardOrder);
        api.route("ordersnew/view", r::orderView);
        api.route("ordersnew/ordersPayTo", r::orderPayTo);
        api.route("orders/query", r::orderQuery);
        api.route("ordersnew/list", r::orderList);
        api.route("ordersnew/detail", r::orderDetail);
        api.route("ordersnew/delete", r::orderDelete);
        api.route("account/mybill", r::myBill);
        api.route("coupon/mycoupon", r::myCoupons);
        api.route("gbuying/list", r::gbuyingList);
        api.route("gbuying/myGbuying", r::myGbuying);
        api.route("gbuying/detail", r::gbuyingDetail);
        api.route("stages/info", r::stagesInfo);
        api.route("stages/addUerInfo", r::stagesSave);
        api.route("cart/add", r::cartAdd);
        api.route("cart/list", r::cartList);
        api.route("cart/delete", r::cartDelete);
        api.route("topic/rewardInfo", r::rewardInfo);
        api.route("course/relate", r::courseRelate);
        api.route("course/renew", r::renewView);
        api.route("course/renewAct", r::renewAct);
        api.route("study/course", r::studyCourse);
        api.route("share/shareInfo", r::shareInfo);
        api.route("config/config", r::config);
        api.route("video/like", r::videoLike);
        api.route("video/jump", r::videoJump);
        api.route("course/service", r::courseService);
        api.route("suggest/post", r::suggestPost);
        api.route("suggest/list", r::suggestList);
        api.route("suggest/view", r::suggestView);
        api.route("suggest/reply", r::suggestReply);
        api.route("system/report", req -> ok(""));
        api.route("board/tabs", req -> "1".equals(req.param("type"))
                ? r.tabs(req, "news_boards", "board_id", "news/list?board_id=")
                : r.tabs(req, "boards", "board_id", "topic/list?board_id="));
        api.route("board/select", req -> "1".equals(req.param("type"))
                ? r.select(req, "news_boards", "board_id", "board", "boards")
                : r.select(req, "boards", "board_id", "board", "boards"));
        api.route("board/search", req -> r.search(req, "1".equals(req.param("type")) ? "news_boards" : "boards", "board_id", "board"));
        api.route("subject/tabs", req -> r.tabs(req, "subjects", "subject_id", "material/list?subject_id="));
        api.route("subject/select", req -> r.select(req, "subjects", "subject_id", "subject", "option"));
        api.route("subject/search", req -> r.search(req, "subjects", "subject_id", "subject"));
        api.route("study/center", r::studyCenter);
        api.route("study/week", r::studyWeek);
        api.route("study/set", r::studySet);
        api.route("study/setPost", r::studySetPost);
        api.route("user/checkinInfo", r::checkinInfo);
        api.route("user/checkin", r::checkin);
        api.route("score/list", r::scoreList);
        api.route("daily/view", r::dailyView);
        api.route("daily/sign", r::dailySign);
        api.route("daily/signlist", r::dailySignList);
        api.route("daily/likesign", req -> r.like(req, "daily_signs", "sign_id"));
        api.route("video/record", r::videoRecord);
        api.route("course/playCode", r::playCode);
        api.route("course/introduce", r::courseIntroduce);
        api.route("material/select", r::materialSelect);
        api.route("material/search", r::materialSearch);
        api.route("question/backup", r::questionBackup);
        api.route("question/restore", r::questionRestore);
        api.route("material/list", r::materialList);
        api.route("learn/view", r::learnView);
        api.route("learn/detail", r::learnDetail);
        api.route("learn/cancel", r::learnCancel);
        api.route("learn/order", r::learnOrder);
        api.route("learn/judgedetail", r::judgeDetail);
        api.route("learn/judge", r::judge);
        api.route("user/phoneCode", r::phoneCode);
        api.route("user/checkCode", req -> r.checkCode(req) ? ok("验证成功") : ApiServer.fail(1, "验证码错误"));
        api.route("user/register", r::registerUser);
        api.route("user/resetPassword", req -> r.codeLogin(req, true));
        api.route("user/quickLogin", req -> r.codeLogin(req, false));
        api.route("user/changePhone", r::changePhone);
        api.route("account/paypwd", r::payPassword);
        api.route("account/account", r::account);
        api.route("share/post", req -> ok("分享成功"));
        api.route("school/search", r::schoolSearch);
        api.route("college/search", r::schoolSearch);
        api.route("school/select", r::schoolSelect);
        api.route("account/drawInfo", r::drawInfo);
        api.route("account/payAccount", r::payAccount);
        api.route("account/draw", r::draw);
        api.route("message/list", r::messageList);
        api.route("message/view", r::messageView);
        api.route("message/post", r::messagePost);
        api.route("address/list", r::addressList);
        api.route("address/setDefault", r::addressDefault);
        api.route("address/delete", r::addressDelete);
        api.route("user/addressList", r::shippingList);
        api.route("user/addressEdit", r::addressEdit);
        api.route("user/addressProvinces", r::provinces);
        api.route("user/ticket", r::tickets);
        api.route("user/ticketAdd", r::ticketAdd);
    }

    // ---- helpers ----

    private JsonArray all(String key) {
        return api.data.getAsJsonArray(key);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : all(key)) {
            if (ApiServer.str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String nextId(String key, String field) {
        int max = 0;
        for (JsonElement element : all(key)) {
            String id = ApiServer.str(element.getAsJsonObject(), field);
            if (id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        return String.valueOf(max + 1);
    }

    private static boolean on(ApiServer.Req req, String key) {
        return "1".equals(req.param(key)) || "true".equals(req.param(key));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject ok(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject needLogin() {
        return ApiServer.fail(2, "请先登录");
    }

    /** The items newest first, a page of them after last_id, with last_data. */
    private static JsonObject page(List<JsonObject> items, ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", ApiServer.pageOf(list, req.param("last_id")));
        answer.addProperty("last_data", ApiServer.isLastPage(list, req.param("last_id")));
        return answer;
    }

    private static boolean has(JsonObject item, String key, String userId) {
        return userId != null && item.getAsJsonArray(key).toString().contains("\"" + userId + "\"");
    }

    /** Adds or removes the user in the item's id list; true when it changed. */
    private static boolean set(JsonObject item, String key, String userId, boolean value) {
        JsonArray ids = item.getAsJsonArray(key);
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i).getAsString().equals(userId)) {
                if (!value) {
                    ids.remove(i);
                }
                return !value;
            }
        }
        if (value) {
            ids.add(userId);
        }
        return value;
    }

    private static String uid(JsonObject user) {
        return user == null ? null : ApiServer.str(user, "user_id");
    }

    /** The user fields the client stores (User.saveUserInfo), with the token. */
    private static JsonObject userFields(JsonObject user) {
        JsonObject answer = new JsonObject();
        for (String key : Arrays.asList("user_id", "user_tel", "nick_name", "gender", "avatar", "token", "college",
                "college_id", "goal_major", "major", "goal_school", "exam_year", "score", "major_name")) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    /** Adds the author's name, avatar and level fields the list rows read. */
    private void author(JsonObject view, String userId) {
        JsonObject user = find("users", "user_id", userId);
        view.addProperty("pub_user", userId);
        view.addProperty("nick_name", user == null ? "管理员" : ApiServer.str(user, "nick_name"));
        view.addProperty("avatar", user == null ? "" : ApiServer.str(user, "avatar"));
        view.addProperty("college", user == null ? "" : ApiServer.str(user, "college"));
        view.addProperty("gender", user == null ? 0 : user.get("gender").getAsInt());
        view.addProperty("level_color", "#666666");
        view.addProperty("user_url", "user/userInfo?user_id=" + userId);
    }

    private static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
    }

    // ---- home ----

    /** The seeded home page with the user's exam year, the days left to the exam and this week. */
    private JsonObject home(ApiServer.Req req) {
        JsonObject answer = api.seeded(req);
        JsonObject head = answer.getAsJsonObject("head");
        int year = req.user == null || req.user.get("exam_year").getAsInt() == 0 ? 2027 : req.user.get("exam_year").getAsInt();
        head.addProperty("exam_year", String.valueOf(year));
        // The exam for a year's intake is sat on the third weekend of the December before.
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate exam = java.time.LocalDate.of(year - 1, 12, 19);
        JsonObject circular = new JsonObject();
        circular.addProperty("title", "距考研还有(天)");
        circular.addProperty("msg", String.valueOf(Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(today, exam))));
        circular.addProperty("color", "#ff6600");
        head.add("circular", circular);
        JsonArray week = new JsonArray();
        java.time.LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        for (int i = 0; i < 7; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("week", "一二三四五六日".substring(i, i + 1));
            day.addProperty("day", String.valueOf(monday.plusDays(i).getDayOfMonth()));
            day.addProperty("color", monday.plusDays(i).equals(today) ? "#ff6600" : "#999999");
            week.add(day);
        }
        head.add("weekarray", week);
        return answer;
    }

    /** The seeded study page; the word pack's icon carries the URL its file is served under. */
    private JsonObject studyList(ApiServer.Req req) {
        JsonObject answer = api.seeded(req);
        JsonObject pack = new JsonObject();
        pack.addProperty("title", "下载词库");
        pack.addProperty("image", "icon.png");
        pack.addProperty("action", "dict_download");
        // the word pack stubs/files/word-pack.zip: h_dict.db with an h_dict_word table of book 1's words
        pack.addProperty("action_url", api.getBaseUrl() + "files/word-pack.zip");
        findIn(answer.getAsJsonArray("list"), "uid", "s1").getAsJsonArray("data_list").add(pack);
        return answer;
    }

    // ---- users ----

    private JsonObject login(ApiServer.Req req) {
        for (JsonElement element : all("users")) {
            JsonObject user = element.getAsJsonObject();
            if (req.param("phone").equals(ApiServer.str(user, "user_tel"))) {
                // After three wrong passwords, a code sent to the phone is asked for (state 101).
                int failures = user.has("login_failures") ? user.get("login_failures").getAsInt() : 0;
                if (failures >= 3 && !checkCode(req)) {
                    if (!req.param("code").isEmpty()) {
                        return ApiServer.fail(1, "验证码错误");
                    }
                    sendSmsCode(req.param("phone"));
                    return ApiServer.fail(101, "请输入验证码");
                }
                if (!req.param("password").equals(ApiServer.str(user, "password"))) {
                    user.addProperty("login_failures", failures + 1);
                    return ApiServer.fail(1, "密码错误");
                }
                user.remove("login_failures");
                user.addProperty("token", UUID.randomUUID().toString());
                JsonObject answer = userFields(user);
                answer.addProperty("msg", "登录成功");
                return answer;
            }
        }
        return ApiServer.fail(1, "用户不存在");
    }

    /** The profile form (CollectorFragment): one row per field, saved through user/setting. */
    private JsonObject userForm(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray items = new JsonArray();
        items.add(formItem("nick_name", "昵称", "text", ApiServer.str(req.user, "nick_name")));
        JsonObject gender = formItem("gender", "性别", "radio", ApiServer.str(req.user, "gender"));
        gender.add("options", options("男", "1", "女", "2"));
        items.add(gender);
        JsonObject year = formItem("exam_year", "考试年份", "radio", ApiServer.str(req.user, "exam_year"));
        year.add("options", options("2026", "2026", "2027", "2027", "2028", "2028"));
        items.add(year);
        items.add(formItem("college", "本科院校", "text", ApiServer.str(req.user, "college")));
        items.add(formItem("major", "本科专业", "text", ApiServer.str(req.user, "major")));
        // The target schools are set on a screen of their own (school/select); the form saves no value of it.
        JsonObject goal = formItem("goal_schools", "目标院校", "list", ApiServer.str(req.user, "goal_school"));
        goal.addProperty("action", "goal_school");
        goal.addProperty("action_url", "school/select");
        items.add(goal);
        // The row shows "display": the chosen option's text, or the value itself.
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject chosen = item.has("options") ? findIn(item.getAsJsonArray("options"), "value", ApiServer.str(item, "value")) : null;
            item.addProperty("display", chosen == null ? ApiServer.str(item, "value") : ApiServer.str(chosen, "text"));
            if (chosen == null && item.has("options")) {
                // A choice not made yet (gender or year 0).
                item.addProperty("value", "");
                item.addProperty("display", "");
            }
        }
        JsonObject submit = new JsonObject();
        submit.addProperty("title", "保存");
        submit.addProperty("action_url", "user/setting");
        JsonObject answer = new JsonObject();
        answer.add("list", items);
        answer.add("submit", submit);
        return answer;
    }

    private static JsonObject formItem(String name, String title, String showType, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("title", title);
        item.addProperty("show_type", showType);
        item.addProperty("value", value);
        item.addProperty("place_holder", "请填写" + title);
        item.addProperty("max_length", 20);
        return item;
    }

    private static JsonArray options(String... textValues) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < textValues.length; i += 2) {
            JsonObject option = new JsonObject();
            option.addProperty("text", textValues[i]);
            option.addProperty("value", textValues[i + 1]);
            options.add(option);
        }
        return options;
    }

    private JsonObject userSetting(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.params.containsKey("nick_name") && req.param("nick_name").trim().isEmpty()) {
            return ApiServer.fail(1, "请填写昵称");
        }
        for (String key : Arrays.asList("nick_name", "college", "major", "goal_major", "goal_school")) {
            if (req.params.containsKey(key)) {
                req.user.addProperty(key, req.param(key));
            }
        }
        for (String key : Arrays.asList("gender", "exam_year")) {
            if (req.param(key).matches("\\d+")) {
                req.user.addProperty(key, Integer.parseInt(req.param(key)));
            }
        }
        JsonObject answer = userFields(req.user);
        answer.addProperty("save", true);
        answer.addProperty("msg", "保存成功");
        return answer;
    }

    /** The "mine" page header: unread messages and the user's counts. */
    private JsonObject userActivity(ApiServer.Req req) {
        JsonObject answer = new JsonObject();
        String me = uid(req.user);
        boolean unread = false;
        for (JsonElement element : all("messages")) {
            JsonObject message = element.getAsJsonObject();
            unread |= ApiServer.str(message, "user_read").equals(me) && !message.get("is_read").getAsBoolean();
        }
        answer.addProperty("has_message", unread);
        answer.addProperty("is_teacher", isTeacher(req.user));
        if (me != null) {
            int topics = 0;
            int replies = 0;
            int marks = 0;
            for (JsonElement element : all("topics")) {
                topics += ApiServer.str(element.getAsJsonObject(), "pub_user").equals(me) ? 1 : 0;
                marks += has(element.getAsJsonObject(), "mark_users", me) ? 1 : 0;
            }
            for (JsonElement element : all("news")) {
                marks += has(element.getAsJsonObject(), "mark_users", me) ? 1 : 0;
            }
            for (JsonElement element : all("question_marks")) {
                marks += ApiServer.str(element.getAsJsonObject(), "user_id").equals(me) ? 1 : 0;
            }
            for (JsonElement element : all("topic_replies")) {
                replies += ApiServer.str(element.getAsJsonObject(), "pub_user").equals(me) ? 1 : 0;
            }
            int coupons = 0;
            for (JsonElement element : all("coupons")) {
                coupons += ApiServer.str(element.getAsJsonObject(), "user_id").equals(me) && usable(element.getAsJsonObject()) ? 1 : 0;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("topic_count", String.valueOf(topics));
            counts.addProperty("reply_count", String.valueOf(replies));
            counts.addProperty("coupon_count", String.valueOf(coupons));
            counts.addProperty("collect_count", String.valueOf(marks));
            answer.add("head_count", counts);
            answer.add("score", menu("积分 " + ApiServer.str(req.user, "score"), "score", "score/list"));
            // A profile without a name or an exam year is offered the profile form.
            if (ApiServer.str(req.user, "nick_name").isEmpty() || req.user.get("exam_year").getAsInt() == 0) {
                answer.add("activity", menu("完善资料", "collector", "user/info"));
            }
        }
        return answer;
    }

    private JsonObject otherUser(ApiServer.Req req) {
        JsonObject user = find("users", "user_id", req.param("user_id"));
        if (user == null) {
            return ApiServer.fail(1, "用户不存在");
        }
        JsonObject answer = new JsonObject();
        for (String key : Arrays.asList("user_id", "nick_name", "avatar", "college", "exam_year")) {
            answer.add(key, user.get(key));
        }
        answer.addProperty("title", ApiServer.str(user, "nick_name") + "的主页");
        JsonObject posts = new JsonObject();
        posts.addProperty("title", "TA的帖子");
        posts.addProperty("action", "search_list");
        posts.addProperty("action_url", "topic/list?user_id=" + ApiServer.str(user, "user_id"));
        JsonArray list = new JsonArray();
        list.add(posts);
        answer.add("list", list);
        return answer;
    }

    private JsonObject upload(ApiServer.Req req) {
        byte[] file = req.files.get("file");
        if (file == null) {
            return ApiServer.fail(1, "没有文件");
        }
        JsonObject answer = ok("上传成功");
        answer.addProperty("file_name", ApiServer.filePath(api.saveUpload(file, ".jpg")));
        return answer;
    }

    private JsonObject changeAvatar(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        String avatar = req.param("file_name");
        if (avatar.isEmpty()) {
            JsonObject chosen = findIn(api.data.getAsJsonObject("pages").getAsJsonObject("user/defaultAvatar")
                    .getAsJsonArray("list"), "file_name", req.param("default_name"));
            if (chosen == null) {
                return ApiServer.fail(1, "请选择头像");
            }
            avatar = ApiServer.str(chosen, "file_name");
        }
        req.user.addProperty("avatar", avatar);
        JsonObject answer = userFields(req.user);
        answer.addProperty("msg", "头像已更新");
        return answer;
    }

    private static JsonObject findIn(JsonArray items, String field, String value) {
        for (JsonElement element : items) {
            if (ApiServer.str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- the boards and subjects a user follows ----

    /** The user's chosen rows of a catalog, in the user's order; the whole catalog before any choice. */
    private List<JsonObject> chosen(JsonObject user, String catalog, String idField) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray picks = user == null ? null : user.getAsJsonArray("chosen_" + catalog);
        if (picks == null) {
            for (JsonElement element : all(catalog)) {
                rows.add(element.getAsJsonObject());
            }
            return rows;
        }
        for (JsonElement pick : picks) {
            JsonObject row = find(catalog, idField, ApiServer.str(pick.getAsJsonObject(), idField));
            if (row != null) {
                row = row.deepCopy();
                row.addProperty("alias", ApiServer.str(pick.getAsJsonObject(), "alias"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Tabs of the followed boards or subjects, each opening its list. */
    private JsonObject tabs(ApiServer.Req req, String catalog, String idField, String urlPrefix) {
        JsonArray list = new JsonArray();
        for (JsonObject row : chosen(req.user, catalog, idField)) {
            JsonObject tab = new JsonObject();
            String alias = ApiServer.str(row, "alias");
            tab.addProperty("title", alias.isEmpty() ? ApiServer.str(row, "title") : alias);
            tab.addProperty("url", urlPrefix + ApiServer.str(row, idField));
            list.add(tab);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("item_index", 0);
        answer.add("list", list);
        return answer;
    }

    private static JsonObject catalogRow(JsonObject row, String idField, String nameField) {
        JsonObject item = new JsonObject();
        item.add(idField, row.get(idField));
        item.add(nameField, row.get("title"));
        item.addProperty("code", ApiServer.str(row, "code"));
        item.addProperty("alias", ApiServer.str(row, "alias"));
        return item;
    }

    /** Without list: the followed rows and the ones on offer. With list (JSON rows): saves the choice. */
    private JsonObject select(ApiServer.Req req, String catalog, String idField, String nameField, String offerKey) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.params.containsKey("list")) {
            JsonArray picks = new JsonArray();
            for (JsonElement element : new JsonParser().parse(req.param("list")).getAsJsonArray()) {
                if (find(catalog, idField, ApiServer.str(element.getAsJsonObject(), idField)) != null) {
                    picks.add(element);
                }
            }
            req.user.add("chosen_" + catalog, picks);
            return ok("保存成功");
        }
        JsonArray selected = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonObject row : chosen(req.user, catalog, idField)) {
            selected.add(catalogRow(row, idField, nameField));
            ids.add(ApiServer.str(row, idField));
        }
        JsonArray offer = new JsonArray();
        for (JsonElement element : all(catalog)) {
            if (!ids.contains(ApiServer.str(element.getAsJsonObject(), idField))) {
                offer.add(catalogRow(element.getAsJsonObject(), idField, nameField));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", selected);
        answer.add(offerKey, offer);
        answer.addProperty("has_more", offer.size() > 0);
        return answer;
    }

    private JsonObject search(ApiServer.Req req, String catalog, String idField, String nameField) {
        JsonArray list = new JsonArray();
        for (JsonElement element : all(catalog)) {
            JsonObject row = element.getAsJsonObject();
            if (ApiServer.str(row, "title").contains(req.param("keyword").trim())) {
                JsonObject item = catalogRow(row, idField, nameField);
                item.add("uid", row.get(idField));
                item.add("title", row.get("title"));
                // the manage screens read a picked row's id and name
                item.add("id", row.get(idField));
                item.add("name", row.get("title"));
                if (!req.param("topic_id").isEmpty()) {
                    // Picked to move a topic (an admin's move_url): opening the url moves it there.
                    item.addProperty("url", "topic/move?topic_id=" + req.param("topic_id") + "&board_id=" + ApiServer.str(row, idField));
                }
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("last_data", true);
        return answer;
    }

    // ---- topics ----

    private int count(String key, String field, String value) {
        int n = 0;
        for (JsonElement element : all(key)) {
            n += ApiServer.str(element.getAsJsonObject(), field).equals(value) ? 1 : 0;
        }
        return n;
    }

    private JsonObject topicItem(JsonObject topic, String me) {
        String id = ApiServer.str(topic, "uid");
        JsonObject item = new JsonObject();
        item.addProperty("uid", id);
        item.addProperty("show_type", "list_topic");
        item.addProperty("title", ApiServer.str(topic, "title"));
        item.addProperty("content", ApiServer.str(topic, "content"));
        item.addProperty("images", ApiServer.filePaths(ApiServer.str(topic, "images")));
        author(item, ApiServer.str(topic, "pub_user"));
        long last = topic.get("pub_time").getAsLong();
        for (JsonElement element : all("topic_replies")) {
            if (ApiServer.str(element.getAsJsonObject(), "topic_id").equals(id)) {
                last = Math.max(last, element.getAsJsonObject().get("pub_time").getAsLong());
            }
        }
        item.addProperty("last_time", String.valueOf(last));
        item.addProperty("show_pub_time", time(topic.get("pub_time").getAsLong()));
        item.addProperty("reply_count", count("topic_replies", "topic_id", id));
        item.addProperty("like_count", topic.getAsJsonArray("like_users").size());
        item.addProperty("is_liked", has(topic, "like_users", me));
        item.addProperty("is_marked", has(topic, "mark_users", me));
        item.addProperty("action", "topic_detail");
        item.addProperty("action_url", "topic/view?topic_id=" + id);
        item.addProperty("reply_url", "topic/reply?topic_id=" + id);
        return item;
    }

    private JsonObject topicList(ApiServer.Req req) {
        String me = uid(req.user);
        if (me == null && (on(req, "my_mark") || on(req, "my_pub") || on(req, "my_reply"))) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("topics")) {
            JsonObject topic = element.getAsJsonObject();
            String id = ApiServer.str(topic, "uid");
            boolean replied = false;
            for (JsonElement reply : all("topic_replies")) {
                replied |= ApiServer.str(reply.getAsJsonObject(), "topic_id").equals(id)
                        && ApiServer.str(reply.getAsJsonObject(), "pub_user").equals(me);
            }
            if ((req.param("board_id").isEmpty() || req.param("board_id").equals(ApiServer.str(topic, "board_id")))
                    && (req.param("user_id").isEmpty() || req.param("user_id").equals(ApiServer.str(topic, "pub_user")))
                    && (!on(req, "my_mark") || has(topic, "mark_users", me))
                    && (!on(req, "my_pub") || ApiServer.str(topic, "pub_user").equals(me))
                    && (!on(req, "my_reply") || replied)) {
                items.add(topicItem(topic, me));
            }
        }
        Collections.reverse(items);
        JsonObject answer = page(items, req);
        if (!req.param("board_id").isEmpty()) {
            JsonObject post = new JsonObject();
            post.addProperty("url", "topic/post?board_id=" + req.param("board_id"));
            post.addProperty("message", "发布新帖");
            answer.add("post_info", post);
        }
        return answer;
    }

    /** The discussion of a word: a topic of its own, opened the first time someone views it. */
    private JsonObject wordTopic(String word) {
        JsonObject topic = find("topics", "word", word);
        if (topic == null) {
            topic = new JsonObject();
            topic.addProperty("uid", nextId("topics", "uid"));
            topic.addProperty("board_id", "");
            topic.addProperty("word", word);
            topic.addProperty("pub_user", "0");
            topic.addProperty("title", "单词讨论：" + word);
            topic.addProperty("content", "");
            topic.addProperty("images", "");
            topic.addProperty("pub_time", now());
            topic.add("like_users", new JsonArray());
            topic.add("mark_users", new JsonArray());
            all("topics").add(topic);
        }
        return topic;
    }

    private JsonObject topicView(ApiServer.Req req) {
        JsonObject topic = req.param("topic_id").isEmpty() && !req.param("word").isEmpty()
                ? wordTopic(req.param("word")) : find("topics", "uid", req.param("topic_id"));
        if (topic == null) {
            return ApiServer.fail(1, "帖子不存在或已删除");
        }
        String me = uid(req.user);
        JsonObject answer = topicItem(topic, me);
        answer.remove("show_type");
        answer.addProperty("is_notify", has(topic, "mark_users", me));
        answer.addProperty("can_edit", ApiServer.str(topic, "pub_user").equals(me));
        answer.addProperty("is_admin", isAdmin(req.user));
        answer.addProperty("move_url", "board/search?topic_id=" + ApiServer.str(topic, "uid"));
        answer.addProperty("occupy_id", ApiServer.str(topic, "occupy_id"));
        answer.addProperty("is_locked", false);
        answer.addProperty("bad_url", "topic/dislike");
        answer.addProperty("prompt", "请说明不喜欢这个帖子的原因");
        answer.addProperty("dislike_count", array(topic, "dislike_users").size());
        answer.addProperty("is_disliked", has(topic, "dislike_users", me));
        JsonObject board = find("boards", "board_id", ApiServer.str(topic, "board_id"));
        answer.addProperty("board_name", board == null ? "" : ApiServer.str(board, "title"));
        // The author offers a reward: by recharge, as the wallet stays empty.
        answer.addProperty("reward_amount", "悬赏");
        answer.addProperty("reward_action", "reward_view");
        answer.addProperty("reward_action_url", "topic/rewardInfo?type=2&topic_id=" + ApiServer.str(topic, "uid"));
        List<JsonObject> replies = replies("topic_replies", "topic_id", ApiServer.str(topic, "uid"), me);
        if (!req.param("only_user").isEmpty()) {
            replies.removeIf(reply -> !ApiServer.str(reply, "pub_user").equals(req.param("only_user")));
        }
        if (on(req, "reverse")) {
            Collections.reverse(replies);
        }
        for (JsonObject reply : replies) {
            // 差评 on a reply: the reason goes to bad_url with the reply as refer_id
            reply.addProperty("bad_url", "topic/dislikeReply");
            reply.addProperty("prompt", "请说明不喜欢这条回复的原因");
        }
        JsonObject list = page(replies, req);
        answer.add("list", list.get("list"));
        answer.add("last_data", list.get("last_data"));
        return answer;
    }

    /** The replies to one topic or news item, oldest first, as the rows read them. */
    private List<JsonObject> replies(String key, String parentField, String parentId, String me) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all(key)) {
            JsonObject reply = element.getAsJsonObject();
            if (!ApiServer.str(reply, parentField).equals(parentId)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("uid", ApiServer.str(reply, "uid"));
            item.addProperty("content", ApiServer.str(reply, "content"));
            item.addProperty("images", ApiServer.filePaths(ApiServer.str(reply, "images")));
            item.addProperty("refer_text", ApiServer.str(reply, "refer_text"));
            item.addProperty("show_pub_time", time(reply.get("pub_time").getAsLong()));
            item.addProperty("like_count", reply.getAsJsonArray("like_users").size());
            item.addProperty("is_liked", has(reply, "like_users", me));
            item.addProperty("dislike_count", array(reply, "dislike_users").size());
            item.addProperty("is_disliked", has(reply, "dislike_users", me));
            author(item, ApiServer.str(reply, "pub_user"));
            items.add(item);
        }
        return items;
    }

    private JsonObject topicPost(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.param("title").trim().isEmpty() || req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "标题和内容不能为空");
        }
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (topic == null) {
            if (find("boards", "board_id", req.param("board_id")) == null) {
                JsonObject answer = ApiServer.fail(102, "请先选择版面");
                answer.addProperty("action_url", "board/search");
                return answer;
            }
            topic = new JsonObject();
            topic.addProperty("uid", nextId("topics", "uid"));
            topic.addProperty("board_id", req.param("board_id"));
            topic.addProperty("pub_user", uid(req.user));
            topic.addProperty("pub_time", now());
            topic.add("like_users", new JsonArray());
            topic.add("mark_users", new JsonArray());
            all("topics").add(topic);
        } else if (!ApiServer.str(topic, "pub_user").equals(uid(req.user))) {
            return ApiServer.fail(1, "只能编辑自己的帖子");
        }
        topic.addProperty("title", req.param("title"));
        topic.addProperty("content", req.param("content"));
        topic.addProperty("images", req.param("images").replaceAll("\\|\\|$", ""));
        JsonObject answer = ok("发布成功");
        answer.addProperty("topic_id", ApiServer.str(topic, "uid"));
        return answer;
    }

    /** ownsParent: the user may edit every reply under it (a topic's author, can_edit), not only their own. */
    private JsonObject addReply(ApiServer.Req req, String key, String parentField, String parentId, boolean ownsParent) {
        if (req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "回复内容不能为空");
        }
        // reply_id names the reply being edited (is_edit), which changes in place; refer_id the one quoted
        if (!req.param("reply_id").isEmpty()) {
            JsonObject edited = find(key, "uid", req.param("reply_id"));
            if (edited == null || !ApiServer.str(edited, parentField).equals(parentId)
                    || !ownsParent && !ApiServer.str(edited, "pub_user").equals(uid(req.user))) {
                return ApiServer.fail(1, "只能编辑自己的回复");
            }
            edited.addProperty("content", req.param("content"));
            edited.addProperty("images", req.param("images").replaceAll("\\|\\|$", ""));
            JsonObject answer = ok("编辑成功");
            answer.addProperty("reply_count", count(key, parentField, parentId));
            return answer;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", nextId(key, "uid"));
        reply.addProperty(parentField, parentId);
        reply.addProperty("pub_user", uid(req.user));
        reply.addProperty("content", req.param("content"));
        reply.addProperty("images", req.param("images").replaceAll("\\|\\|$", ""));
        JsonObject referred = find(key, "uid", req.param("refer_id"));
        if (referred != null) {
            JsonObject referUser = find("users", "user_id", ApiServer.str(referred, "pub_user"));
            reply.addProperty("refer_text", "回复 " + (referUser == null ? "" : ApiServer.str(referUser, "nick_name"))
                    + "：" + ApiServer.str(referred, "content"));
        }
        reply.addProperty("pub_time", now());
        reply.add("like_users", new JsonArray());
        all(key).add(reply);
        JsonObject answer = ok("回复成功");
        answer.addProperty("reply_count", count(key, parentField, parentId));
        return answer;
    }

    private JsonObject topicReply(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (topic == null) {
            return ApiServer.fail(1, "帖子不存在或已删除");
        }
        return addReply(req, "topic_replies", "topic_id", req.param("topic_id"), ApiServer.str(topic, "pub_user").equals(uid(req.user)));
    }

    private JsonObject like(ApiServer.Req req, String key, String idParam) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject item = find(key, "uid", req.param(idParam));
        if (item == null) {
            return ApiServer.fail(1, "内容不存在");
        }
        boolean value = on(req, "value");
        set(item, "like_users", uid(req.user), value);
        JsonObject answer = ok(value ? "已点赞" : "已取消点赞");
        answer.addProperty("like_count", item.getAsJsonArray("like_users").size());
        return answer;
    }

    private JsonObject mark(ApiServer.Req req, String key, String idParam) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject item = find(key, "uid", req.param(idParam));
        if (item == null) {
            return ApiServer.fail(1, "内容不存在");
        }
        boolean value = on(req, "value");
        set(item, "mark_users", uid(req.user), value);
        return ok(value ? "收藏成功" : "已取消收藏");
    }

    /** A dislike of the topic or reply (key) refer_id comes with a reason; value 0 takes it back. */
    private JsonObject dislike(ApiServer.Req req, String key) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject item = find(key, "uid", req.param("refer_id"));
        if (item == null) {
            return ApiServer.fail(1, "内容不存在或已删除");
        }
        boolean value = !"0".equals(req.param("value"));
        if (value && req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "请填写原因");
        }
        array(item, "dislike_users");
        set(item, "dislike_users", uid(req.user), value);
        return ok(value ? "已提交，感谢反馈" : "已取消");
    }

    private JsonObject deleteTopic(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (topic == null || !ApiServer.str(topic, "pub_user").equals(uid(req.user)) && !isAdmin(req.user)) {
            return ApiServer.fail(1, "只能删除自己的帖子");
        }
        all("topics").remove(topic);
        return ok("删除成功");
    }

    private static boolean isAdmin(JsonObject user) {
        return user != null && "1".equals(ApiServer.str(user, "is_admin"));
    }

    /** An admin moves the topic to the board; the answer is that board's topics. */
    private JsonObject moveTopic(ApiServer.Req req) {
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (!isAdmin(req.user) || topic == null || find("boards", "board_id", req.param("board_id")) == null) {
            return ApiServer.fail(1, "无权移动该帖子");
        }
        topic.addProperty("board_id", req.param("board_id"));
        return topicList(req);
    }

    /** value 1 claims answering the topic, 0 gives it up; a topic someone else holds can't be claimed. */
    private JsonObject occupyTopic(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (topic == null) {
            return ApiServer.fail(1, "帖子不存在或已删除");
        }
        String holder = ApiServer.str(topic, "occupy_id");
        if ("1".equals(req.param("value"))) {
            if (!holder.isEmpty() && !holder.equals(uid(req.user))) {
                return ApiServer.fail(1, "已有人在答");
            }
            topic.addProperty("occupy_id", uid(req.user));
            return ok("领取成功，请尽快回答");
        }
        if (holder.equals(uid(req.user))) {
            topic.remove("occupy_id");
        }
        return ok("已放弃回答");
    }

    private JsonObject deleteReply(ApiServer.Req req, String key, String parentField) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject reply = find(key, "uid", req.param("reply_id"));
        if (reply == null || !ApiServer.str(reply, "pub_user").equals(uid(req.user)) && !isAdmin(req.user)) {
            return ApiServer.fail(1, "只能删除自己的回复");
        }
        all(key).remove(reply);
        JsonObject answer = ok("删除成功");
        answer.addProperty("reply_count", count(key, parentField, ApiServer.str(reply, parentField)));
        return answer;
    }

    // ---- news ----

    private JsonObject newsItem(JsonObject news) {
        String id = ApiServer.str(news, "uid");
        JsonObject item = new JsonObject();
        item.addProperty("uid", id);
        item.addProperty("show_type", "list_news");
        item.addProperty("title", ApiServer.str(news, "title"));
        item.addProperty("summary", ApiServer.str(news, "summary"));
        item.addProperty("image", ApiServer.str(news, "image"));
        item.addProperty("reply_count", count("news_replies", "news_id", id));
        item.addProperty("action", "news_detail");
        item.addProperty("action_url", "news/view?news_id=" + id);
        item.addProperty("reply_url", "news/reply?news_id=" + id);
        return item;
    }

    private JsonObject newsList(ApiServer.Req req) {
        String me = uid(req.user);
        if (me == null && on(req, "my_mark")) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("news")) {
            JsonObject news = element.getAsJsonObject();
            if ((req.param("board_id").isEmpty() || req.param("board_id").equals(ApiServer.str(news, "board_id")))
                    && (!on(req, "my_mark") || has(news, "mark_users", me))) {
                items.add(newsItem(news));
            }
        }
        Collections.reverse(items);
        return page(items, req);
    }

    private JsonObject newsView(ApiServer.Req req) {
        JsonObject news = find("news", "uid", req.param("news_id"));
        if (news == null) {
            return ApiServer.fail(1, "资讯不存在");
        }
        JsonObject answer = new JsonObject();
        for (String key : Arrays.asList("uid", "title", "author", "pub_time", "content", "image")) {
            answer.add(key, news.get(key));
        }
        answer.addProperty("reply_count", count("news_replies", "news_id", req.param("news_id")));
        answer.addProperty("is_marked", has(news, "mark_users", uid(req.user)));
        answer.addProperty("share_title", ApiServer.str(news, "title"));
        answer.addProperty("share_url", api.getBaseUrl() + "news/view?news_id=" + req.param("news_id"));
        answer.addProperty("relate", "相关推荐");
        JsonArray relate = new JsonArray();
        for (JsonElement element : all("news")) {
            JsonObject other = element.getAsJsonObject();
            if (other != news && ApiServer.str(other, "board_id").equals(ApiServer.str(news, "board_id")) && relate.size() < 3) {
                JsonObject item = newsItem(other);
                item.addProperty("color", "#333333");
                relate.add(item);
            }
        }
        answer.add("list", relate);
        return answer;
    }

    private JsonObject newsReply(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (find("news", "uid", req.param("news_id")) == null) {
            return ApiServer.fail(1, "资讯不存在");
        }
        return addReply(req, "news_replies", "news_id", req.param("news_id"), false);
    }

    private JsonObject newsReplyList(ApiServer.Req req) {
        JsonObject news = find("news", "uid", req.param("news_id"));
        if (news == null) {
            return ApiServer.fail(1, "资讯不存在");
        }
        List<JsonObject> replies = replies("news_replies", "news_id", req.param("news_id"), uid(req.user));
        JsonObject answer = page(replies, req);
        answer.add("title", news.get("title"));
        answer.add("author", news.get("author"));
        answer.addProperty("is_admin", false);
        answer.addProperty("reply_count", replies.size());
        return answer;
    }

    // ---- exams ----

    private JsonObject appraiseView(ApiServer.Req req) {
        JsonObject paper = find("appraises", "appraise_id", req.param("appraise_id"));
        if (paper == null) {
            return ApiServer.fail(1, "测评不存在");
        }
        JsonObject info = new JsonObject();
        info.add("appraise_name", paper.get("appraise_name"));
        info.addProperty("appraise_time", paper.get("appraise_time").getAsInt() / 60 + "分钟");
        info.addProperty("question_number", questions(paper).size() + "题");
        info.add("appraise_desc", paper.get("appraise_desc"));
        info.addProperty("action", "appraiseList");
        info.addProperty("action_url", "appraise/paper?appraise_id=" + req.param("appraise_id"));
        JsonObject answer = new JsonObject();
        answer.add("list", info);
        return answer;
    }

    private static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement node : paper.getAsJsonArray("nodes")) {
            if (node.getAsJsonObject().get("node_type").getAsInt() == 1) {
                questions.add(node.getAsJsonObject().getAsJsonObject("question"));
            }
        }
        return questions;
    }

    /** Letters of a choice answer in order, e.g. "ca" gives "AC". */
    private static String letters(String answer) {
        char[] chars = answer.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** The paper; once the user has submitted it, with the right answers and the result. */
    private JsonObject appraisePaper(ApiServer.Req req) {
        JsonObject paper = find("appraises", "appraise_id", req.param("appraise_id"));
        if (paper == null) {
            return ApiServer.fail(1, "测评不存在");
        }
        JsonObject result = result(paper, uid(req.user));
        JsonArray nodes = new JsonArray();
        for (JsonElement element : paper.getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject();
            JsonObject question = node.getAsJsonObject("question").deepCopy();
            if (result == null) {
                question.remove("answer");
                question.remove("analysis");
            } else if (node.get("node_type").getAsInt() == 1) {
                String mine = ApiServer.str(result.getAsJsonObject("answers"), ApiServer.str(question, "uid"));
                boolean right = letters(mine).equals(ApiServer.str(question, "answer"));
                question.addProperty("my_answer", mine);
                question.addProperty("subject_status", right ? 1 : 0);
                question.addProperty("correct_answer", ApiServer.str(question, "answer"));
                question.addProperty("correct_score", right ? question.get("score").getAsInt() : 0);
            }
            JsonObject item = new JsonObject();
            item.add("uid", node.get("uid"));
            item.add("node_type", node.get("node_type"));
            JsonArray list = new JsonArray();
            list.add(question);
            item.add("list", list);
            nodes.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("appraise_id", paper.get("appraise_id"));
        answer.add("title", paper.get("appraise_name"));
        answer.add("appraise_time", paper.get("appraise_time"));
        answer.addProperty("total_num", questions(paper).size());
        answer.add("list", nodes);
        if (result != null) {
            answer.add("correct_result", correctResult(paper, result));
        }
        return answer;
    }

    private static JsonObject result(JsonObject paper, String userId) {
        JsonObject results = paper.getAsJsonObject("results");
        return userId == null || results == null ? null : results.getAsJsonObject(userId);
    }

    /** Scores the stored answers against the right ones. */
    private JsonObject correctResult(JsonObject paper, JsonObject result) {
        int total = 0;
        int full = 0;
        int single = 0;
        int multi = 0;
        for (JsonObject question : questions(paper)) {
            int score = question.get("score").getAsInt();
            full += score;
            String mine = ApiServer.str(result.getAsJsonObject("answers"), ApiServer.str(question, "uid"));
            if (letters(mine).equals(ApiServer.str(question, "answer"))) {
                total += score;
                if (ApiServer.str(question, "answer").length() > 1) {
                    multi += score;
                } else {
                    single += score;
                }
            }
        }
        JsonObject correct = new JsonObject();
        correct.addProperty("correct_status", 2);
        correct.add("appraise_name", paper.get("appraise_name"));
        long used = result.get("used_time").getAsLong();
        correct.addProperty("my_appraise_time", used / 60 + "分" + used % 60 + "秒");
        correct.addProperty("total_score", String.valueOf(total));
        int beaten = 0;
        int others = 0;
        for (java.util.Map.Entry<String, JsonElement> entry : paper.getAsJsonObject("results").entrySet()) {
            if (entry.getValue() != result) {
                others++;
                beaten += entry.getValue().getAsJsonObject().get("total").getAsInt() < total ? 1 : 0;
            }
        }
        correct.addProperty("defeat_num", (others == 0 ? 100 : beaten * 100 / others) + "%");
        correct.addProperty("advice", total == full ? "全部正确，继续保持！" : "还有错题，建议查看解析后再复习一遍。");
        JsonArray scores = new JsonArray();
        scores.add(scoreItem("单选题", single));
        scores.add(scoreItem("多选题", multi));
        correct.add("score_list", scores);
        // the card's rank icon: the user's exam records, whose menu opens this paper's ranking
        correct.addProperty("action", "record");
        correct.addProperty("action_url", "appraise/record?appraise_id=" + ApiServer.str(paper, "appraise_id"));
        result.addProperty("total", total);
        return correct;
    }

    private static JsonObject scoreItem(String title, int score) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("score", String.valueOf(score));
        return item;
    }

    private JsonObject submitAnswer(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject paper = find("appraises", "appraise_id", req.param("appraise_id"));
        if (paper == null) {
            return ApiServer.fail(1, "测评不存在");
        }
        JsonObject answers = new JsonObject();
        if (!req.param("data").isEmpty()) {
            for (JsonElement element : new JsonParser().parse(req.param("data")).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                answers.addProperty(ApiServer.str(item, "uid"), ApiServer.str(item, "answer"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("answers", answers);
        long left = req.param("appraise_time").matches("\\d+") ? Long.parseLong(req.param("appraise_time")) : 0;
        result.addProperty("used_time", Math.max(0, paper.get("appraise_time").getAsLong() - left));
        if (!paper.has("results")) {
            paper.add("results", new JsonObject());
        }
        paper.getAsJsonObject("results").add(uid(req.user), result);
        JsonObject correct = correctResult(paper, result);
        JsonObject answer = ok("交卷成功，得分 " + ApiServer.str(correct, "total_score"));
        answer.add("correct_result", correct);
        return answer;
    }

    /** The user's exams, grouped; each with its state and, once done, the score linking to the result. */
    private JsonObject myAppraise(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray exams = new JsonArray();
        for (JsonElement element : all("appraises")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject result = result(paper, uid(req.user));
            String id = ApiServer.str(paper, "appraise_id");
            JsonObject exam = new JsonObject();
            exam.add("appraise_name", paper.get("appraise_name"));
            exam.addProperty("exam_status", result == null ? 1 : 3);
            exam.addProperty("exam_info", result == null ? "开始测评" : "已完成");
            exam.addProperty("action", "exam");
            exam.addProperty("action_url", "appraise/view?appraise_id=" + id);
            if (result != null) {
                exam.add("record", menu("得分 " + ApiServer.str(result, "total"), "appraiseList", "appraise/paper?appraise_id=" + id));
            }
            exams.add(exam);
        }
        JsonObject group = new JsonObject();
        group.addProperty("goods_name", "免费测评");
        group.addProperty("test_num", exams.size());
        group.add("list", exams);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(group);
        // The mock exams: each opens its exam page (answer sheet upload, correction) and its paper.
        JsonArray mocks = new JsonArray();
        for (JsonElement element : all("mock_exams")) {
            JsonObject mock = element.getAsJsonObject();
            String id = ApiServer.str(mock, "exam_id");
            boolean sent = mock.getAsJsonObject("sheets").has(uid(req.user));
            JsonObject exam = new JsonObject();
            exam.add("appraise_name", mock.get("title"));
            exam.addProperty("exam_status", sent ? 3 : 1);
            exam.addProperty("exam_info", sent ? "已上传" : "去考试");
            exam.addProperty("action", "test_manage");
            exam.addProperty("action_url", "exam/manage?appraise_id=" + id);
            exam.add("record", menu("模考详情", "exam_detail", "mock/view?exam_id=" + id));
            mocks.add(exam);
        }
        JsonObject mockGroup = new JsonObject();
        mockGroup.addProperty("goods_name", "全真模考");
        mockGroup.addProperty("test_num", mocks.size());
        mockGroup.add("list", mocks);
        list.add(mockGroup);
        answer.add("list", list);
        return answer;
    }

    /** The user's exam records: each paper with its score once submitted; the menu opens the ranking of appraise_id, else of the first paper. */
    private JsonObject appraiseRecord(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : all("appraises")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject result = result(paper, uid(req.user));
            String id = ApiServer.str(paper, "appraise_id");
            JsonObject item = new JsonObject();
            item.add("appraise_name", paper.get("appraise_name"));
            item.addProperty("exam_time", result == null ? "" : "用时" + result.get("used_time").getAsLong() / 60 + "分钟");
            item.addProperty("exam_status", result == null ? "未完成" : "得分 " + ApiServer.str(result, "total"));
            item.addProperty("action", result == null ? "exam" : "appraiseList");
            item.addProperty("action_url", (result == null ? "appraise/view" : "appraise/paper") + "?appraise_id=" + id);
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        String rankId = req.param("appraise_id").isEmpty() ? ApiServer.str(all("appraises").get(0).getAsJsonObject(), "appraise_id") : req.param("appraise_id");
        answer.add("rankList", menu("排行榜", "rankList", "appraise/rank?appraise_id=" + rankId));
        return answer;
    }

    /** The ranking of a paper (or of a mock exam's scored sheets, exam_id) by score, best first, with the user's own place. */
    private JsonObject appraiseRank(ApiServer.Req req) {
        JsonObject paper = find("appraises", "appraise_id", req.param("appraise_id"));
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        if (paper == null && exam == null) {
            return ApiServer.fail(1, "测评不存在");
        }
        String total = exam == null ? "total" : "score";
        List<java.util.Map.Entry<String, JsonElement>> results = new ArrayList<>();
        if (exam != null || paper.has("results")) {
            results.addAll((exam == null ? paper.getAsJsonObject("results") : sheets(exam)).entrySet());
        }
        results.removeIf(entry -> !entry.getValue().getAsJsonObject().has(total));
        results.sort((a, b) -> b.getValue().getAsJsonObject().get(total).getAsInt() - a.getValue().getAsJsonObject().get(total).getAsInt());
        JsonArray list = new JsonArray();
        JsonObject answer = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> entry : results) {
            JsonObject user = find("users", "user_id", entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("rank", String.valueOf(list.size() + 1));
            item.addProperty("avatar", ApiServer.str(user, "avatar"));
            item.addProperty("nick_name", ApiServer.str(user, "nick_name"));
            item.addProperty("score", ApiServer.str(entry.getValue().getAsJsonObject(), total));
            list.add(item);
            if (entry.getKey().equals(uid(req.user))) {
                answer.add("myrank", item);
            }
        }
        answer.add("list", list);
        answer.addProperty("placeHolder", "虚位以待");
        return answer;
    }

    // ---- marked questions, exercises ----

    /** The user's marked questions grouped by book (and type), with how many each has. */
    private JsonObject markMaterials(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        java.util.Map<String, JsonObject> books = new java.util.LinkedHashMap<>();
        for (JsonElement element : all("question_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (ApiServer.str(mark, "user_id").equals(uid(req.user))) {
                JsonObject book = books.computeIfAbsent(ApiServer.str(mark, "material_id") + "/" + ApiServer.str(mark, "type"), key -> {
                    JsonObject item = new JsonObject();
                    for (String field : Arrays.asList("material_id", "title", "header", "type")) {
                        item.add(field, mark.get(field));
                    }
                    item.addProperty("image", "");
                    item.addProperty("question_count", 0);
                    return item;
                });
                book.addProperty("question_count", book.get("question_count").getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        books.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /**
     * The sections of one book holding the user's marked questions of a type; with question_id, the
     * marked questions of that question's section, each a row opening its own page.
     */
    private JsonObject markSections(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject of = questionMark(req, req.param("question_id"));
        java.util.Map<String, JsonObject> sections = new java.util.LinkedHashMap<>();
        JsonArray questions = new JsonArray();
        for (JsonElement element : all("question_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (ApiServer.str(mark, "user_id").equals(uid(req.user)) && ApiServer.str(mark, "material_id").equals(req.param("material_id"))
                    && ApiServer.str(mark, "type").equals(req.param("type"))) {
                String key = ApiServer.str(mark, "chapter_title") + "/" + ApiServer.str(mark, "section_title");
                JsonObject section = sections.computeIfAbsent(key, k -> {
                    JsonObject item = new JsonObject();
                    item.add("chapter_title", mark.get("chapter_title"));
                    item.add("section_title", mark.get("section_title"));
                    item.add("title", mark.get("section_title"));
                    item.addProperty("question_count", 0);
                    // The section lists its questions, found by its first mark.
                    item.addProperty("action", "search_list");
                    item.addProperty("action_url", "question/markSec?material_id=" + req.param("material_id") + "&type=" + req.param("type")
                            + "&question_id=" + ApiServer.str(mark, "question_id"));
                    return item;
                });
                section.addProperty("question_count", section.get("question_count").getAsInt() + 1);
                if (of != null && key.equals(ApiServer.str(of, "chapter_title") + "/" + ApiServer.str(of, "section_title"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", ApiServer.str(mark, "question_id"));
                    row.addProperty("show_type", "list_material");
                    row.addProperty("title", questionText(ApiServer.str(mark, "question_id")));
                    row.add("summary", mark.get("section_title"));
                    row.addProperty("question_count", 1);
                    // A question marked in a lesson opens its own page of that lesson; a seeded one its answer page.
                    row.addProperty("action", mark.has("action") ? ApiServer.str(mark, "action") : "answer_detail");
                    row.addProperty("action_url", mark.has("action_url") ? ApiServer.str(mark, "action_url") + "&question_id=" + ApiServer.str(mark, "question_id")
                            : "question/answer?question_id=" + ApiServer.str(mark, "question_id").substring(1));
                    questions.add(row);
                }
            }
        }
        JsonArray list = new JsonArray();
        sections.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("list", of == null ? list : questions);
        answer.addProperty("last_data", true);
        return answer;
    }

    /** The words of a question: a paper's (qN) or a lesson's. */
    private String questionText(String uid) {
        for (JsonElement paper : all("appraises")) {
            for (JsonObject question : questions(paper.getAsJsonObject())) {
                if (ApiServer.str(question, "uid").equals(uid)) {
                    return ApiServer.str(question, "question");
                }
            }
        }
        for (java.util.Map.Entry<String, JsonElement> page : api.data.getAsJsonObject("pages").entrySet()) {
            JsonObject content = page.getValue().getAsJsonObject();
            JsonObject question = page.getKey().startsWith("question/list") && content.has("list") ? findIn(content.getAsJsonArray("list"), "uid", uid) : null;
            if (question != null) {
                return ApiServer.str(question, "question");
            }
        }
        return "";
    }

    /** A question's answer page: question_id N is the papers' question qN, with its answer, analysis and note. */
    private JsonObject questionAnswer(ApiServer.Req req) {
        for (JsonElement paper : all("appraises")) {
            for (JsonObject question : questions(paper.getAsJsonObject())) {
                if (ApiServer.str(question, "uid").equals("q" + req.param("question_id"))) {
                    JsonObject answer = new JsonObject();
                    answer.add("question", question.get("question"));
                    answer.addProperty("answer", ApiServer.str(question, "answer") + "。" + ApiServer.str(question, "analysis"));
                    answer.addProperty("note", ApiServer.str(question, "note"));
                    for (String key : Arrays.asList("question_img", "answer_img", "analysis_img", "note_img")) {
                        answer.add(key, new JsonArray());
                    }
                    return answer;
                }
            }
        }
        return ApiServer.fail(1, "题目不存在");
    }

    /** A lesson's questions (with question_id, that one alone), each with whether the user marked it. */
    private JsonObject lessonQuestions(ApiServer.Req req) {
        JsonObject page = api.seeded(req);
        if (page.has("list")) {
            JsonArray list = new JsonArray();
            for (JsonElement question : page.getAsJsonArray("list")) {
                String uid = ApiServer.str(question.getAsJsonObject(), "uid");
                question.getAsJsonObject().addProperty("is_marked", questionMark(req, uid) != null);
                if (req.param("question_id").isEmpty() || req.param("question_id").equals(uid)) {
                    list.add(question);
                }
            }
            page.add("list", list);
        }
        return page;
    }

    /** value 1 marks a lesson's question, 0 unmarks it, 3 removes it from the marked list. */
    private JsonObject markQuestion(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject lesson = null;
        for (java.util.Map.Entry<String, JsonElement> page : api.data.getAsJsonObject("pages").entrySet()) {
            JsonObject content = page.getValue().getAsJsonObject();
            if (page.getKey().startsWith("question/list") && content.has("lesson")
                    && findIn(content.getAsJsonArray("list"), "uid", req.param("question_id")) != null) {
                lesson = content.getAsJsonObject("lesson");
            }
        }
        if (lesson == null) {
            return ApiServer.fail(1, "题目不存在");
        }
        JsonObject mark = questionMark(req, req.param("question_id"));
        if ("1".equals(req.param("value"))) {
            if (mark == null) {
                mark = lesson.deepCopy();
                mark.addProperty("user_id", uid(req.user));
                mark.addProperty("question_id", req.param("question_id"));
                all("question_marks").add(mark);
            }
            return ok("收藏成功");
        }
        all("question_marks").remove(mark);
        return ok("3".equals(req.param("value")) ? "已移除" : "已取消收藏");
    }

    /** The user's mark of this question, or null. */
    private JsonObject questionMark(ApiServer.Req req, String questionId) {
        for (JsonElement element : all("question_marks")) {
            JsonObject mark = element.getAsJsonObject();
            if (ApiServer.str(mark, "user_id").equals(uid(req.user)) && ApiServer.str(mark, "question_id").equals(questionId)) {
                return mark;
            }
        }
        return null;
    }

    /** The exercises (the exam papers), each marked done once the user has submitted it. */
    private JsonObject exerciseList(ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : all("appraises")) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("uid", paper.get("appraise_id"));
            item.add("title", paper.get("appraise_name"));
            item.addProperty("is_done", result(paper, uid(req.user)) != null);
            item.addProperty("action", "exam");
            item.addProperty("action_url", "appraise/view?appraise_id=" + ApiServer.str(paper, "appraise_id"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "专项练习");
        answer.add("list", list);
        return answer;
    }

    // ---- correction (teachers mark the students' photographed answers) ----

    private static boolean isTeacher(JsonObject user) {
        return user != null && "1".equals(ApiServer.str(user, "is_teacher"));
    }

    /** The answers of a task's questions, each with its question. */
    private static List<JsonObject[]> answers(JsonObject task) {
        List<JsonObject[]> answers = new ArrayList<>();
        for (JsonElement section : task.getAsJsonArray("sections")) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("questions")) {
                for (JsonElement answer : question.getAsJsonObject().getAsJsonArray("answers")) {
                    answers.add(new JsonObject[]{question.getAsJsonObject(), answer.getAsJsonObject()});
                }
            }
        }
        return answers;
    }

    /** The teacher's subjects (tabs) and counts of answers still to mark and marked. */
    private JsonObject myCorrect(ApiServer.Req req) {
        if (!isTeacher(req.user)) {
            return ApiServer.fail(1, "仅限批改老师");
        }
        JsonArray subjects = new JsonArray();
        JsonObject english = new JsonObject();
        english.addProperty("title", "英语");
        english.addProperty("subject_type", "1");
        subjects.add(english);
        int open = 0;
        int done = 0;
        int today = 0;
        for (JsonElement task : all("correct_tasks")) {
            for (JsonObject[] answer : answers(task.getAsJsonObject())) {
                if (answer[1].has("correct_score")) {
                    done++;
                    today += today().equals(ApiServer.str(answer[1], "correct_day")) ? 1 : 0;
                } else {
                    open++;
                }
            }
        }
        JsonObject pending = menu("待批改", "correctList", "correct/typeList?appraise_id=2");
        pending.addProperty("correct_num", String.valueOf(open));
        JsonObject marked = menu("已批改", "", "");
        marked.addProperty("correct_num", String.valueOf(done));
        marked.addProperty("today_num", String.valueOf(today));
        marked.addProperty("week_num", String.valueOf(done));
        JsonArray mine = new JsonArray();
        mine.add(pending);
        mine.add(marked);
        JsonObject answer = new JsonObject();
        answer.add("subjectList", subjects);
        answer.add("my_correct", mine);
        return answer;
    }

    /** The papers of a subject with how many of their answers are marked. */
    private JsonObject correctPaperList(ApiServer.Req req) {
        if (!isTeacher(req.user)) {
            return ApiServer.fail(1, "仅限批改老师");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : all("correct_tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (ApiServer.str(task, "subject_type").equals(req.param("subject_type"))) {
                List<JsonObject[]> answers = answers(task);
                long done = answers.stream().filter(answer -> answer[1].has("correct_score")).count();
                JsonObject item = menu("", "correctList", "correct/typeList?appraise_id=" + ApiServer.str(task, "appraise_id"));
                item.add("uid", task.get("appraise_id"));
                item.add("appraise_name", task.get("appraise_name"));
                item.addProperty("deadline", "截止 " + ApiServer.str(task, "deadline"));
                item.addProperty("correct_status", "已批改 " + done + "/" + answers.size());
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", ApiServer.pageOf(list, req.param("last_id")));
        return answer;
    }

    /** A paper's questions by section, each with its marked and total answers. */
    private JsonObject correctTypeList(ApiServer.Req req) {
        if (!isTeacher(req.user)) {
            return ApiServer.fail(1, "仅限批改老师");
        }
        JsonObject task = find("correct_tasks", "appraise_id", req.param("appraise_id"));
        if (task == null) {
            return ApiServer.fail(1, "试卷不存在");
        }
        JsonArray sections = new JsonArray();
        for (JsonElement element : task.getAsJsonArray("sections")) {
            JsonArray questions = new JsonArray();
            for (JsonElement q : element.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonArray answers = question.getAsJsonArray("answers");
                int done = 0;
                for (JsonElement answer : answers) {
                    done += answer.getAsJsonObject().has("correct_score") ? 1 : 0;
                }
                JsonObject item = menu(ApiServer.str(question, "title"), "correctView",
                        "correct/view?appraise_id=" + req.param("appraise_id") + "&uid=" + ApiServer.str(question, "uid"));
                item.add("uid", question.get("uid"));
                item.add("score", question.get("score"));
                item.addProperty("read_number", done);
                item.addProperty("exam_number", answers.size());
                questions.add(item);
            }
            JsonObject section = new JsonObject();
            section.add("title", element.getAsJsonObject().get("title"));
            section.add("list", questions);
            sections.add(section);
        }
        JsonObject answer = new JsonObject();
        answer.add("appraise_name", task.get("appraise_name"));
        answer.add("list", sections);
        return answer;
    }

    /** A question's answers still to mark, first to last; an answer without a photo is "". */
    private JsonObject correctView(ApiServer.Req req) {
        if (!isTeacher(req.user)) {
            return ApiServer.fail(1, "仅限批改老师");
        }
        JsonObject task = find("correct_tasks", "appraise_id", req.param("appraise_id"));
        JsonObject question = null;
        JsonArray list = new JsonArray();
        for (JsonObject[] answer : task == null ? new ArrayList<JsonObject[]>() : answers(task)) {
            if (ApiServer.str(answer[0], "uid").equals(req.param("uid")) && !answer[1].has("correct_score")) {
                question = answer[0];
                JsonObject item = new JsonObject();
                item.add("uid", question.get("uid"));
                item.add("score_id", answer[1].get("score_id"));
                item.addProperty("answer", ApiServer.filePath(ApiServer.str(answer[1], "answer")));
                list.add(item);
            }
        }
        if (question == null) {
            return ApiServer.fail(1, "没有待批改的答案");
        }
        JsonObject detail = new JsonObject();
        detail.add("uid", question.get("uid"));
        detail.add("question", question.get("question"));
        detail.add("answer", question.get("reference"));
        detail.addProperty("latex_url", api.getBaseUrl() + "latex/");
        detail.add("list", list);
        JsonObject answer = new JsonObject();
        answer.add("list", detail);
        answer.add("score", question.get("score"));
        return answer;
    }

    /** Keeps the teacher's score and marked-up image on a student's answer. */
    private JsonObject submitCorrect(ApiServer.Req req) {
        if (!isTeacher(req.user)) {
            return ApiServer.fail(1, "仅限批改老师");
        }
        for (JsonElement task : all("correct_tasks")) {
            for (JsonObject[] answer : answers(task.getAsJsonObject())) {
                if (ApiServer.str(answer[0], "uid").equals(req.param("uid")) && ApiServer.str(answer[1], "score_id").equals(req.param("score_id"))) {
                    if (!req.param("correct_score").matches("\\d+") || Integer.parseInt(req.param("correct_score")) > answer[0].get("score").getAsInt()) {
                        return ApiServer.fail(1, "分数不正确");
                    }
                    answer[1].addProperty("correct_score", Integer.parseInt(req.param("correct_score")));
                    answer[1].addProperty("correct_img", req.param("correct_img"));
                    answer[1].addProperty("correct_day", today());
                    return ok("批改成功");
                }
            }
        }
        return ApiServer.fail(1, "答案不存在");
    }

    /** The student's marked answers of a paper: the marked-up image and the score. */
    private JsonObject correctResultList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject task = find("correct_tasks", "appraise_id", req.param("appraise_id"));
        JsonArray list = new JsonArray();
        for (JsonObject[] answer : task == null ? new ArrayList<JsonObject[]>() : answers(task)) {
            if (ApiServer.str(answer[1], "user_id").equals(uid(req.user))) {
                boolean marked = answer[1].has("correct_score");
                JsonObject item = new JsonObject();
                item.add("uid", answer[1].get("score_id"));
                item.addProperty("image", ApiServer.filePath(ApiServer.str(answer[1], marked && !ApiServer.str(answer[1], "correct_img").isEmpty() ? "correct_img" : "answer")));
                item.addProperty("suggest", ApiServer.str(answer[0], "title") + (marked ? "：已批改" : "：待批改"));
                item.addProperty("score", marked ? ApiServer.str(answer[1], "correct_score") + "/" + ApiServer.str(answer[0], "score") : "--");
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    // ---- test manage (the mock exam's paper, answers and the uploaded answer sheet) ----

    private JsonObject examManage(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject exam = find("mock_exams", "exam_id", req.param("appraise_id"));
        if (exam == null) {
            return ApiServer.fail(1, "模考不存在");
        }
        JsonObject sheet = sheets(exam).getAsJsonObject(uid(req.user));
        boolean sent = sheet != null;
        // Marked once the sheet has its score.
        boolean marked = sent && sheet.has("score");
        JsonObject item = new JsonObject();
        item.add("appraise_id", exam.get("exam_id"));
        item.add("exam_id", exam.get("exam_id"));
        item.add("appraise_name", exam.get("title"));
        item.add("exam_name", exam.get("title"));
        item.addProperty("exam_file_type", "pdf");
        item.addProperty("exam_file_size", "1.2M");
        item.addProperty("exam_url", "mock/paper?exam_id=" + ApiServer.str(exam, "exam_id"));
        item.addProperty("exam_status", sent ? "3" : "2");
        item.addProperty("warning", !sent ? "请在截止前上传答题卡" : marked ? "老师已批改，点击查看批改结果" : "答题卡已提交，等待老师批改");
        item.addProperty("rank_action", "rankList");
        item.addProperty("rank_action_url", "appraise/rank?exam_id=" + ApiServer.str(exam, "exam_id"));
        item.addProperty("action", "correct");
        item.addProperty("action_url", "correct/result?appraise_id=" + ApiServer.str(exam, "exam_id"));
        item.add("notice", exam.get("notice"));
        item.add("push_time", exam.get("push_time"));
        item.add("end_time", exam.get("end_time"));
        JsonObject answer = new JsonObject();
        answer.add("list", item);
        return answer;
    }

    /** The answer sheet sent from test manage: the uploaded images (names joined by ||). */
    private JsonObject examUpload(ApiServer.Req req) {
        return mockSubmit(req);
    }

    // ---- surveys ----

    /** type read: the system's surveys; send: this user's own, those the user has answered. */
    private JsonObject surveyList(ApiServer.Req req) {
        boolean mine = "send".equals(req.param("type"));
        if (mine && req.user == null) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : all("surveys")) {
            if (mine && !element.getAsJsonObject().getAsJsonObject("answers").has(uid(req.user))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("uid", element.getAsJsonObject().get("uid"));
            item.add("title", element.getAsJsonObject().get("title"));
            item.addProperty("type", req.param("type"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A survey: open to answer (show_mode 0) until the user has answered, then with the counts. */
    private JsonObject surveyView(ApiServer.Req req) {
        JsonObject survey = find("surveys", "uid", req.param("uid"));
        if (survey == null) {
            return ApiServer.fail(1, "问卷不存在");
        }
        JsonObject answers = survey.getAsJsonObject("answers");
        JsonArray mine = req.user == null ? null : answers.getAsJsonArray(uid(req.user));
        JsonArray list = new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            for (java.util.Map.Entry<String, JsonElement> entry : answers.entrySet()) {
                for (JsonElement given : entry.getValue().getAsJsonArray()) {
                    JsonObject answer = given.getAsJsonObject();
                    if (ApiServer.str(answer, "survey_item_id").equals(ApiServer.str(question, "uid"))) {
                        for (String item : ApiServer.str(answer, "selected").split(",")) {
                            String key = "7".equals(item) ? "count_input" : "count_" + item;
                            question.addProperty(key, (question.has(key) ? question.get(key).getAsInt() : 0) + 1);
                        }
                        if (entry.getValue() == mine) {
                            question.add("selected", answer.get("selected"));
                            question.add("extra_text", answer.get("extra_text"));
                        }
                    }
                }
            }
            list.add(question);
        }
        JsonObject answer = new JsonObject();
        answer.add("title", survey.get("title"));
        answer.add("edit_time", survey.get("edit_time"));
        answer.add("report_id", survey.get("report_id"));
        answer.addProperty("show_mode", mine == null ? 0 : 1);
        answer.add("list", list);
        return answer;
    }

    /** Keeps the user's answers (list: [{survey_item_id, selected, extra_text}]) on the survey they belong to. */
    private JsonObject surveyPost(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray given = new JsonParser().parse(req.param("list").isEmpty() ? "[]" : req.param("list")).getAsJsonArray();
        if (given.size() == 0) {
            return ApiServer.fail(1, "请完成所有题目");
        }
        String questionId = ApiServer.str(given.get(0).getAsJsonObject(), "survey_item_id");
        for (JsonElement element : all("surveys")) {
            for (JsonElement question : element.getAsJsonObject().getAsJsonArray("questions")) {
                if (ApiServer.str(question.getAsJsonObject(), "uid").equals(questionId)) {
                    element.getAsJsonObject().getAsJsonObject("answers").add(uid(req.user), given);
                    return ok("提交成功，感谢参与");
                }
            }
        }
        return ApiServer.fail(1, "问卷不存在");
    }

    // ---- mock (paper) exams ----

    /** The mock exam's steps: download, then upload the sheet; the result opens once a sheet is in. */
    /** The page an app QR code (the cipher text after "#") stands for. */
    private JsonObject qrcodeScan(ApiServer.Req req) {
        JsonObject code = find("qrcodes", "code", req.param("qrcode"));
        if (code == null) {
            return ApiServer.fail(1, "无效的二维码");
        }
        JsonObject answer = new JsonObject();
        answer.add("action", code.get("action"));
        answer.add("action_url", code.get("action_url"));
        return answer;
    }

    /** Confirms the website login of a scanned code for this user; a code logs in once. */
    private JsonObject webLogin(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray used = array(api.data, "web_logins");
        if (req.param("code").isEmpty() || used.toString().contains("\"" + req.param("code") + "\"")) {
            return ApiServer.fail(1, "二维码已失效，请刷新网页");
        }
        used.add(req.param("code"));
        return ok("网页登录成功");
    }

    /** The exam's paper as a file to download (a small generated file served under files/); each view counts. */
    private JsonObject mockPaper(ApiServer.Req req) {
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        if (exam == null) {
            return ApiServer.fail(1, "试卷不存在");
        }
        byte[] paper = ApiServer.str(exam, "title").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (!exam.has("paper_url")) {
            exam.addProperty("paper_url", api.saveUpload(paper, ".pdf"));
        }
        exam.addProperty("paper_views", exam.has("paper_views") ? exam.get("paper_views").getAsInt() + 1 : 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", "paper" + req.param("exam_id"));
        answer.addProperty("file_name", ApiServer.str(exam, "title") + ".pdf");
        answer.add("description", exam.get("title_info"));
        answer.add("notice", exam.get("notice"));
        answer.addProperty("file_size", paper.length);
        answer.add("view_count", exam.get("paper_views"));
        answer.add("url", exam.get("paper_url"));
        return answer;
    }

    /**
     * The exam's sheets, each marked one with its score: the one it was given, else the total of its
     * owner's answers to the exam's paper that the teacher has marked.
     */
    private JsonObject sheets(JsonObject exam) {
        JsonObject sheets = exam.getAsJsonObject("sheets").deepCopy();
        JsonObject task = find("correct_tasks", "appraise_id", ApiServer.str(exam, "exam_id"));
        for (JsonObject[] answer : task == null ? new ArrayList<JsonObject[]>() : answers(task)) {
            String user = ApiServer.str(answer[1], "user_id");
            if (sheets.has(user) && answer[1].has("correct_score") && !exam.getAsJsonObject("sheets").getAsJsonObject(user).has("score")) {
                JsonObject sheet = sheets.getAsJsonObject(user);
                sheet.addProperty("score", (sheet.has("score") ? sheet.get("score").getAsInt() : 0) + answer[1].get("correct_score").getAsInt());
            }
        }
        return sheets;
    }

    private JsonObject mockView(ApiServer.Req req) {
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        if (exam == null) {
            return ApiServer.fail(1, "模考不存在");
        }
        JsonObject sheet = req.user == null ? null : sheets(exam).getAsJsonObject(uid(req.user));
        String id = req.param("exam_id");
        JsonObject answer = new JsonObject();
        for (String key : Arrays.asList("title", "title_info", "notice", "total_score")) {
            answer.add(key, exam.get(key));
        }
        answer.addProperty("step", sheet == null ? 1 : sheet.has("score") ? 3 : 2);
        answer.addProperty("score", sheet == null || !sheet.has("score") ? "" : ApiServer.str(sheet, "score"));
        answer.addProperty("down_url", "mock/paper?exam_id=" + id);
        answer.addProperty("upload_url", "mock/sheet?exam_id=" + id);
        answer.addProperty("check_url", sheet == null ? "" : "mock/result?exam_id=" + id);
        answer.addProperty("check_note", "请先上传答题卡");
        return answer;
    }

    /** The sheet pages to photograph, with the images already sent. */
    private JsonObject mockSheet(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        if (exam == null) {
            return ApiServer.fail(1, "模考不存在");
        }
        JsonObject sheet = exam.getAsJsonObject("sheets").getAsJsonObject(uid(req.user));
        JsonArray list = new JsonArray();
        JsonArray pages = exam.getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            JsonObject page = new JsonObject();
            page.add("title", pages.get(i));
            page.addProperty("is_required", i == 0);
            JsonArray images = sheet == null ? new JsonArray() : sheet.getAsJsonArray("images");
            page.addProperty("image", i < images.size() ? ApiServer.filePath(images.get(i).getAsString()) : "");
            list.add(page);
        }
        JsonObject answer = new JsonObject();
        answer.add("title", exam.get("title"));
        answer.addProperty("message", "请将答题卡放平拍摄");
        answer.addProperty("hint", "对准答题卡边框");
        answer.addProperty("post_url", "mock/submit?exam_id=" + req.param("exam_id"));
        answer.add("list", list);
        return answer;
    }

    /** Keeps the uploaded sheet images (file names joined by ||) in the order of their pages. */
    private JsonObject mockSubmit(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        if (exam == null) {
            return ApiServer.fail(1, "模考不存在");
        }
        JsonArray images = new JsonArray();
        for (String name : req.param("images").split("\\|\\|")) {
            if (!name.isEmpty()) {
                images.add(name);
            }
        }
        if (images.size() == 0) {
            return ApiServer.fail(1, "请上传答题卡");
        }
        JsonObject sheet = new JsonObject();
        sheet.add("images", images);
        exam.getAsJsonObject("sheets").add(uid(req.user), sheet);
        // The sheet's pictures, in order, are the user's answers to the questions of the exam's paper, in
        // order; each comes first among its question's answers to mark, in place of an earlier one.
        JsonObject task = find("correct_tasks", "appraise_id", req.param("exam_id"));
        int picture = 0;
        for (JsonElement section : task == null ? new JsonArray() : task.getAsJsonArray("sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                JsonArray answers = new JsonArray();
                if (picture < images.size()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("score_id", ApiServer.str(question, "uid") + "-" + uid(req.user));
                    answer.addProperty("user_id", uid(req.user));
                    answer.add("answer", images.get(picture++));
                    answers.add(answer);
                }
                for (JsonElement answer : question.getAsJsonArray("answers")) {
                    if (!ApiServer.str(answer.getAsJsonObject(), "user_id").equals(uid(req.user))) {
                        answers.add(answer);
                    }
                }
                question.add("answers", answers);
            }
        }
        return ok("答题卡已提交");
    }

    /** The user's sheet and, once corrected, the score, the place among the corrected and the advice. */
    private JsonObject mockResult(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject exam = find("mock_exams", "exam_id", req.param("exam_id"));
        JsonObject sheets = exam == null ? null : sheets(exam);
        JsonObject sheet = sheets == null ? null : sheets.getAsJsonObject(uid(req.user));
        if (sheet == null) {
            return ApiServer.fail(1, "请先上传答题卡");
        }
        int rank = 1;
        for (java.util.Map.Entry<String, JsonElement> entry : sheets.entrySet()) {
            JsonObject other = entry.getValue().getAsJsonObject();
            if (sheet.has("score") && other.has("score") && other.get("score").getAsInt() > sheet.get("score").getAsInt()) {
                rank++;
            }
        }
        JsonObject head = new JsonObject();
        head.add("avatar", req.user.get("avatar"));
        head.add("nick_name", req.user.get("nick_name"));
        head.addProperty("score", sheet.has("score") ? ApiServer.str(sheet, "score") + "分" : "批改中");
        head.addProperty("rank", sheet.has("score") ? "第" + rank + "名" : "");
        StringBuilder images = new StringBuilder();
        for (JsonElement image : sheet.getAsJsonArray("images")) {
            images.append(images.length() == 0 ? "" : "||").append(ApiServer.filePath(image.getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("head", head);
        JsonArray info = new JsonArray();
        JsonObject pages = new JsonObject();
        pages.addProperty("title", "答题卡");
        pages.addProperty("content", "已上传" + sheet.getAsJsonArray("images").size() + "页");
        info.add(pages);
        answer.add("score_info", info);
        answer.addProperty("user_answer", images.toString());
        answer.addProperty("suggest", sheet.has("suggest") ? ApiServer.str(sheet, "suggest") : "老师批改后给出建议。");
        return answer;
    }

    // ---- words ----

    private JsonObject dictRepos(ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : all("repos")) {
            JsonObject repo = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("uid", "name", "summary", "cover", "is_book")) {
                item.add(key, repo.get(key));
            }
            item.addProperty("url", "dict/downRepo?uid=" + ApiServer.str(repo, "uid"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The repo's words as the client stores them (HS_dict_word rows). */
    private JsonObject downRepo(ApiServer.Req req) {
        JsonObject repo = find("repos", "uid", req.param("uid"));
        if (repo == null) {
            return ApiServer.fail(1, "词库不存在");
        }
        if (req.user != null) {
            syncs().addProperty(uid(req.user) + "/" + req.param("uid"), now());
        }
        JsonArray words = new JsonArray();
        for (JsonElement element : repo.getAsJsonArray("words")) {
            JsonObject word = element.getAsJsonObject().deepCopy();
            word.addProperty("repo_id", req.param("uid"));
            word.addProperty("dictionary", ApiServer.str(repo, "name"));
            words.add(word);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", words);
        return answer;
    }

    private JsonObject wordList(ApiServer.Req req) {
        JsonObject repo = find("repos", "uid", req.param("uid"));
        if (repo == null) {
            return ApiServer.fail(1, "词库不存在");
        }
        JsonObject info = new JsonObject();
        info.add("name", repo.get("name"));
        info.add("summary", repo.get("summary"));
        info.add("cover", repo.get("cover"));
        info.addProperty("word_count", String.valueOf(repo.getAsJsonArray("words").size()));
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.add("list", repo.get("chapters"));
        return answer;
    }

    /** When each user last downloaded each book: "userId/repoId" to seconds. */
    private JsonObject syncs() {
        if (!api.data.has("word_syncs")) {
            api.data.add("word_syncs", new JsonObject());
        }
        return api.data.getAsJsonObject("word_syncs");
    }

    private JsonObject backup(String userId, String repoId) {
        JsonObject backups = api.data.getAsJsonObject("word_backups");
        if (backups == null) {
            backups = new JsonObject();
            api.data.add("word_backups", backups);
        }
        return backups.getAsJsonObject(userId + "/" + repoId);
    }

    private JsonObject dictView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (find("repos", "uid", req.param("repo_id")) == null) {
            return ApiServer.fail(1, "词库不存在");
        }
        JsonObject saved = backup(uid(req.user), req.param("repo_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("kill_text", "已斩");
        answer.addProperty("backup_time", saved == null ? "" : time(saved.get("time").getAsLong()));
        // The book changed after the user's last download of it.
        JsonObject synced = syncs();
        String key = uid(req.user) + "/" + req.param("repo_id");
        boolean stale = synced.has(key) && synced.get(key).getAsLong()
                < find("repos", "uid", req.param("repo_id")).get("update_time").getAsLong();
        answer.addProperty("is_sync", stale ? "1" : "0");
        return answer;
    }

    /** The error book's page: its downloads of the marked words (the app adds them as word) in English, Chinese and both. */
    private JsonObject likeList(ApiServer.Req req) {
        if (find("repos", "uid", req.param("repo_id")) == null) {
            return ApiServer.fail(1, "词库不存在");
        }
        JsonObject answer = api.seeded(req);
        JsonArray buttons = new JsonArray();
        for (String[] kind : new String[][]{{"en", "下载英文"}, {"zh", "下载中文"}, {"all", "下载全部"}}) {
            buttons.add(menu(kind[1], "file", "dict/likeFile?repo_id=" + req.param("repo_id") + "&type=" + kind[0]));
        }
        answer.add("buttons", buttons);
        return answer;
    }

    /** The words (comma separated) of the repo as a text file to download: the words, their meanings or both. */
    private JsonObject likeFile(ApiServer.Req req) {
        JsonObject repo = find("repos", "uid", req.param("repo_id"));
        if (repo == null) {
            return ApiServer.fail(1, "词库不存在");
        }
        StringBuilder text = new StringBuilder();
        int count = 0;
        for (String name : req.param("word").split(",")) {
            JsonObject word = findIn(repo.getAsJsonArray("words"), "word", name);
            if (word != null) {
                String en = ApiServer.str(word, "word") + " " + ApiServer.str(word, "symbol");
                text.append("en".equals(req.param("type")) ? en : "zh".equals(req.param("type")) ? ApiServer.str(word, "mean")
                        : en + " " + ApiServer.str(word, "mean")).append("\n");
                count++;
            }
        }
        if (count == 0) {
            return ApiServer.fail(1, "错词本还没有单词");
        }
        byte[] file = text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String kind = "en".equals(req.param("type")) ? "英文" : "zh".equals(req.param("type")) ? "中文" : "全部";
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", "like" + req.param("repo_id") + req.param("type"));
        answer.addProperty("file_name", ApiServer.str(repo, "name") + "错词本（" + kind + "）.txt");
        answer.addProperty("description", "共" + count + "个单词");
        answer.addProperty("notice", "文本文件，可用任意阅读器打开");
        answer.addProperty("file_size", file.length);
        answer.addProperty("url", api.saveUpload(file, ".txt"));
        return answer;
    }

    /**
     * A word's card: one tab per group of dict/options that keeps sections of the word; with
     * option_key, the sections of that group. Sections named in except are left out.
     */
    private JsonObject wordDetail(ApiServer.Req req) {
        List<String> except = Arrays.asList(req.param("except").split(","));
        for (JsonElement repo : all("repos")) {
            JsonObject word = findIn(repo.getAsJsonObject().getAsJsonArray("words"), "word", req.param("word"));
            if (word != null) {
                JsonObject answer = new JsonObject();
                JsonObject texts = word.has("sections") ? word.getAsJsonObject("sections") : new JsonObject();
                JsonArray tabs = new JsonArray();
                for (JsonElement element : api.data.getAsJsonObject("pages").getAsJsonObject("dict/options").getAsJsonArray("list")) {
                    JsonObject group = element.getAsJsonObject();
                    JsonArray sections = new JsonArray();
                    for (JsonElement option : group.getAsJsonArray("list")) {
                        String key = ApiServer.str(option.getAsJsonObject(), "option_key");
                        if (!except.contains(key) && texts.has(key)) {
                            JsonObject section = new JsonObject();
                            section.add("header", option.getAsJsonObject().get("name"));
                            section.add("content", texts.get(key));
                            section.addProperty("show_type", "1");
                            sections.add(section);
                        }
                    }
                    if (ApiServer.str(group, "option_key").equals(req.param("option_key"))) {
                        answer.add("list", sections);
                        return answer;
                    }
                    if (sections.size() > 0) {
                        JsonObject tab = new JsonObject();
                        tab.add("name", group.get("name"));
                        tab.addProperty("url", "dict/wordDetail?word=" + ApiServer.str(word, "word") + "&option_key=" + ApiServer.str(group, "option_key"));
                        tabs.add(tab);
                    }
                }
                answer.add("word", word.get("word"));
                answer.add("symbol", word.get("symbol"));
                answer.add("mean", word.get("mean"));
                answer.add("image", word.get("image"));
                answer.addProperty("audio", api.getBaseUrl() + "files/" + ApiServer.str(word, "audio"));
                JsonObject topic = find("topics", "word", req.param("word"));
                answer.addProperty("reply_count", String.valueOf(topic == null ? 0 : count("topic_replies", "topic_id", ApiServer.str(topic, "uid"))));
                answer.add("list", tabs);
                return answer;
            }
        }
        return ApiServer.fail(1, "没有找到该单词");
    }

    private JsonObject searchWord(ApiServer.Req req) {
        String keyword = req.param("keyword").trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement repo : all("repos")) {
            if (!req.param("repo_id").isEmpty() && !req.param("repo_id").equals(ApiServer.str(repo.getAsJsonObject(), "uid"))) {
                continue;
            }
            for (JsonElement element : repo.getAsJsonObject().getAsJsonArray("words")) {
                JsonObject word = element.getAsJsonObject();
                if (!keyword.isEmpty() && ApiServer.str(word, "word").startsWith(keyword)) {
                    JsonObject item = new JsonObject();
                    item.add("title", word.get("word"));
                    item.add("content", word.get("mean"));
                    item.addProperty("action", "word_detail");
                    item.addProperty("action_url", "dict/wordDetail?word=" + ApiServer.str(word, "word"));
                    item.addProperty("show_type", "word");
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("hint", list.size() == 0 ? "没有找到相关单词" : "");
        return answer;
    }

    private JsonObject dictBackup(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject saved = new JsonObject();
        saved.add("data", new JsonParser().parse(req.param("data").isEmpty() ? "[]" : req.param("data")));
        saved.addProperty("time", now());
        backup(uid(req.user), req.param("repo_id"));
        api.data.getAsJsonObject("word_backups").add(uid(req.user) + "/" + req.param("repo_id"), saved);
        return ok("备份成功");
    }

    /** The backed-up word rows, downloaded as a file: {data:[...]}. */
    private JsonObject dictRestore(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject saved = backup(uid(req.user), req.param("repo_id"));
        if (saved == null) {
            return ApiServer.fail(1, "没有备份数据");
        }
        JsonObject answer = new JsonObject();
        answer.add("data", saved.get("data"));
        return answer;
    }

    // ---- courses ----

    private boolean owns(JsonObject user, JsonObject course) {
        return course.get("is_free").getAsInt() == 1
                || user != null && user.getAsJsonArray("courses").toString().contains("\"" + ApiServer.str(course, "uid") + "\"");
    }

    private JsonObject courseItem(JsonObject course) {
        JsonObject item = new JsonObject();
        item.addProperty("uid", ApiServer.str(course, "uid"));
        item.addProperty("show_type", "list_course");
        for (String key : Arrays.asList("name", "image", "team_name", "show_price", "summary")) {
            item.add(key, course.get(key));
        }
        item.addProperty("contain", course.getAsJsonArray("videos").size() + "个视频");
        item.addProperty("action", "course_detail");
        item.addProperty("action_url", "course/detail?course_id=" + ApiServer.str(course, "uid"));
        return item;
    }

    /** The course page: its first video and the buy button, which goes to the order confirmation. */
    private JsonObject courseDetail(ApiServer.Req req) {
        JsonObject course = find("courses", "uid", req.param("course_id"));
        if (course == null) {
            return ApiServer.fail(1, "课程不存在");
        }
        boolean owned = owns(req.user, course);
        JsonObject answer = courseItem(course);
        answer.addProperty("has_buy", owned);
        answer.addProperty("can_buy", !owned);
        answer.addProperty("order_text", course.get("is_free").getAsInt() == 1 ? "免费领取" : "立即购买");
        answer.addProperty("action", "purchase");
        answer.addProperty("action_url", "orders/confirm?course_id=" + ApiServer.str(course, "uid"));
        answer.add("video", courseVideo(req).getAsJsonArray("list").get(0));
        answer.addProperty("show_cart", !owned);
        if (course.get("is_free").getAsInt() == 0) {
            // Open to group buying as on gbuying/list; is_gbuying while the user's group still forms.
            answer.addProperty("gbuying", 1);
            answer.addProperty("gbuying_price", "¥" + course.get("price").getAsInt() * 8 / 10);
            answer.addProperty("sub_action", "purchase");
            answer.addProperty("sub_action_url", "orders/confirm?course_id=" + ApiServer.str(course, "uid") + "&gbuying=1");
            for (JsonElement element : all("gbuyings")) {
                JsonObject group = element.getAsJsonObject();
                if (ApiServer.str(group, "course_id").equals(ApiServer.str(course, "uid"))
                        && has(group, "users", uid(req.user)) && groupState(group).startsWith("拼团中")) {
                    answer.addProperty("is_gbuying", true);
                }
            }
        }
        return answer;
    }

    /** The course's videos; a paid course the user does not own plays only its audition part. */
    private JsonObject courseVideo(ApiServer.Req req) {
        JsonObject course = find("courses", "uid", req.param("course_id"));
        if (course == null) {
            return ApiServer.fail(1, "课程不存在");
        }
        boolean owned = owns(req.user, course);
        JsonArray list = new JsonArray();
        for (JsonElement element : course.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            boolean audition = video.has("audition_time");
            JsonObject item = new JsonObject();
            item.add("video_id", video.get("video_id"));
            item.add("name", video.get("name"));
            item.addProperty("image", ApiServer.str(course, "image"));
            if (video.has("size")) {
                // A video the app can download: a generated file of that size, served under files/.
                video.addProperty("url", api.saveUpload(new byte[video.remove("size").getAsInt()], ".mp4"));
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", owned || audition ? ApiServer.str(video, "url") : "");
            url.add("file_key", video.get("video_id"));
            item.add("normal_url", url);
            item.addProperty("is_download", owned);
            item.addProperty("has_buy", owned);
            item.addProperty("audition_time", owned || !audition ? 0 : video.get("audition_time").getAsInt());
            item.addProperty("message", owned || audition ? "" : "购买后观看");
            item.add("water_show", video.get("water_show"));
            item.add("water_hide", video.get("water_hide"));
            item.addProperty("like_count", array(video, "like_users").size());
            item.addProperty("dislike_count", array(video, "dislike_users").size());
            item.addProperty("has_like", has(video, "like_users", uid(req.user)) ? 1 : has(video, "dislike_users", uid(req.user)) ? -1 : 0);
            array(video, "jump_users");
            item.addProperty("is_jump", has(video, "jump_users", uid(req.user)) ? 1 : 0);
            if (!owned && !audition) {
                item.addProperty("action", "purchase");
                item.addProperty("action_url", "course/detail?course_id=" + ApiServer.str(course, "uid"));
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("uid", course.get("uid"));
        answer.add("course_id", course.get("uid"));
        answer.add("name", course.get("name"));
        answer.add("image", course.get("image"));
        answer.add("team_name", course.get("team_name"));
        answer.addProperty("total_page", 1);
        answer.addProperty("total_count", list.size());
        answer.add("list", list);
        return answer;
    }

    private JsonObject myCourse(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (req.user.getAsJsonArray("courses").toString().contains("\"" + ApiServer.str(course, "uid") + "\"")) {
                items.add(courseItem(course));
            }
        }
        return page(items, req);
    }

    // ---- orders (created unpaid; nothing here ever marks one paid) ----

    private JsonObject orderConfirm(ApiServer.Req req) {
        if (cartOrder(req) != null) {
            return cartConfirm(req);
        }
        JsonObject course = ordered(req);
        if (course == null) {
            return ApiServer.fail(1, "商品不存在");
        }
        JsonObject answer = new JsonObject();
        answer.add("uid", course.get("uid"));
        answer.add("name", course.get("name"));
        answer.add("image", course.get("image"));
        String showPrice = on(req, "gbuying") ? "¥" + price(course, req) : ApiServer.str(course, "show_price");
        answer.addProperty("price", price(course, req));
        answer.addProperty("total_price", discounted(course, req));
        answer.addProperty("show_price", showPrice);
        answer.addProperty("show_total_price", showPrice);
        if (on(req, "gbuying")) {
            answer.add("show_price_origin", course.get("show_price"));
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("title", on(req, "gbuying") ? "拼团价" : "商品金额");
        stat.addProperty("show_price", showPrice);
        JsonArray stats = new JsonArray();
        stats.add(stat);
        answer.add("order_stats", stats);
        if (course.has("ship")) {
            // Sent by post: the user's default address, which the address list can replace.
            JsonObject extend = menu("请添加收货地址", "address_manage", "user/addressList");
            for (JsonObject address : addresses(req.user)) {
                if (!extend.has("hint") || address.get("is_default").getAsBoolean()) {
                    extend.add("hint", address);
                }
            }
            answer.add("extend", extend);
        }
        if (course.get("price").getAsInt() > 0 && !on(req, "gbuying") && all("courses").contains(course)) {
            // The installment form, with what the user applied for.
            JsonObject stages = menu("分期付款", "stages", "stages/info?goods_id=" + ApiServer.str(course, "uid"));
            stages.addProperty("value", req.user != null && req.user.has("stages") ? "已提交分期申请" : "申请分期付款");
            answer.add("stages", stages);
        }
        if (course.get("price").getAsInt() > 0) {
            // A paid course takes a discount code; a verified one comes back locked in.
            JsonObject coupon = couponByCode(req);
            JsonObject useCode = new JsonObject();
            useCode.addProperty("title", "优惠码");
            useCode.addProperty("sub_title", coupon == null ? "输入优惠码享受优惠" : "已优惠¥" + ApiServer.str(coupon, "money"));
            useCode.addProperty("status", coupon != null);
            useCode.addProperty("code", coupon == null ? "" : req.param("code"));
            answer.add("use_code", useCode);
            JsonArray mine = new JsonArray();
            for (JsonElement element : all("coupons")) {
                if (usable(element.getAsJsonObject()) && ApiServer.str(element.getAsJsonObject(), "user_id").equals(uid(req.user))) {
                    mine.add(couponChoice(element.getAsJsonObject()));
                }
            }
            if (mine.size() > 0) {
                // The user's coupons to pick from; the picked one (coupon_id) comes back selected.
                JsonObject myCoupon = new JsonObject();
                myCoupon.addProperty("title", "优惠券");
                myCoupon.add("list", mine);
                myCoupon.add("selected", couponChoice(pickedCoupon(req)));
                answer.add("my_coupon", myCoupon);
            }
        }
        return answer;
    }

    /** The items of the user's cart order (order_id), one of each, as one order. */
    private JsonObject cartConfirm(ApiServer.Req req) {
        List<String> ids = strings(cartOrder(req).getAsJsonArray("cart"));
        List<String> names = new ArrayList<>();
        JsonArray stats = new JsonArray();
        int total = 0;
        for (String id : ids) {
            JsonObject course = goods(id);
            names.add(ApiServer.str(course, "name"));
            JsonObject stat = new JsonObject();
            stat.addProperty("title", ApiServer.str(course, "name") + " ×1");
            stat.addProperty("show_price", "¥" + course.get("price").getAsInt());
            stats.add(stat);
            total += course.get("price").getAsInt();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", String.join("、", names));
        answer.addProperty("image", "");
        answer.addProperty("price", total);
        answer.addProperty("total_price", total);
        answer.addProperty("show_price", "¥" + total);
        answer.addProperty("show_total_price", "¥" + total);
        answer.add("order_stats", stats);
        return answer;
    }

    /** The user's cart as an order still to be made, when order_id names it; else null. */
    private static JsonObject cartOrder(ApiServer.Req req) {
        JsonObject draft = req.user == null ? null : req.user.getAsJsonObject("cart_order");
        return draft != null && ApiServer.str(draft, "uid").equals(req.param("order_id")) ? draft : null;
    }

    /** What the order is for: the meal (meal_id), else the item that course_id or goods_id names (the confirm's uid on an update). */
    private JsonObject ordered(ApiServer.Req req) {
        return !req.param("meal_id").isEmpty() ? find("meals", "uid", req.param("meal_id"))
                : goods(req.param("course_id").isEmpty() ? req.param("goods_id") : req.param("course_id"));
    }

    /** The course, meal (or series) or goods of this id: they share one id space. */
    private JsonObject goods(String id) {
        for (String key : Arrays.asList("courses", "meals", "goods")) {
            if (find(key, "uid", id) != null) {
                return find(key, "uid", id);
            }
        }
        return null;
    }

    /** The price before discounts: in a group buy (gbuying) the group price, 8 in 10. */
    private static int price(JsonObject course, ApiServer.Req req) {
        return course.get("price").getAsInt() * (on(req, "gbuying") ? 8 : 10) / 10;
    }

    /** A coupon as the order's coupon sheet lists it; null is "no coupon". */
    private static JsonObject couponChoice(JsonObject coupon) {
        JsonObject choice = new JsonObject();
        choice.addProperty("uid", coupon == null ? "" : ApiServer.str(coupon, "uid"));
        choice.addProperty("word", coupon == null ? "不使用优惠券" : ApiServer.str(coupon, "title") + " ¥" + ApiServer.str(coupon, "money"));
        choice.addProperty("value", coupon == null ? 0 : coupon.get("money").getAsInt());
        return choice;
    }

    private static boolean usable(JsonObject coupon) {
        return !coupon.has("used") && coupon.get("end_time").getAsLong() >= now();
    }

    /** The user's own usable coupon the order picked (coupon_id, my_coupon_id when ordering), or null. */
    private JsonObject pickedCoupon(ApiServer.Req req) {
        JsonObject coupon = find("coupons", "uid", req.param("coupon_id").isEmpty() ? req.param("my_coupon_id") : req.param("coupon_id"));
        return coupon != null && usable(coupon) && ApiServer.str(coupon, "user_id").equals(uid(req.user)) ? coupon : null;
    }

    /** The user's own unused, unexpired coupon whose code the request carries, or null. */
    private JsonObject couponByCode(ApiServer.Req req) {
        for (JsonElement element : all("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (!req.param("code").isEmpty() && req.param("code").equals(ApiServer.str(coupon, "code")) && usable(coupon)
                    && ApiServer.str(coupon, "user_id").equals(uid(req.user))) {
                return coupon;
            }
        }
        return null;
    }

    /** The order's price less the money of the discount code and of the picked coupon (one coupon counts once), never below 0. */
    private int discounted(JsonObject course, ApiServer.Req req) {
        int off = 0;
        for (JsonObject coupon : new HashSet<>(Arrays.asList(couponByCode(req), pickedCoupon(req)))) {
            off += coupon == null ? 0 : coupon.get("money").getAsInt();
        }
        return Math.max(0, price(course, req) - off);
    }

    private JsonObject verifyCode(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject coupon = couponByCode(req);
        if (coupon == null) {
            return ApiServer.fail(1, "优惠码无效或已使用");
        }
        return ok("优惠码可用，已优惠¥" + ApiServer.str(coupon, "money"));
    }

    /** A free course is added to the user's courses; a paid one gets an unpaid order. */
    private JsonObject orderCreate(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (on(req, "recharge") || on(req, "reward")) {
            return rechargeOrder(req);
        }
        if (cartOrder(req) != null) {
            return cartOrderCreate(req);
        }
        JsonObject course = ordered(req);
        if (course == null) {
            return ApiServer.fail(1, "商品不存在");
        }
        if (owns(req.user, course) && course.get("is_free").getAsInt() == 0) {
            return ApiServer.fail(1, "您已购买过该课程");
        }
        if (course.get("is_free").getAsInt() == 1) {
            set(req.user, "courses", ApiServer.str(course, "uid"), true);
            JsonObject answer = ok("领取成功");
            answer.addProperty("action", "my_course");
            answer.addProperty("action_url", "course/mycourse");
            return answer;
        }
        JsonObject group = on(req, "gbuying") ? group(req, course) : null;
        if (on(req, "gbuying") && group == null) {
            return ApiServer.fail(1, "无法参加该拼团");
        }
        JsonObject order = new JsonObject();
        order.addProperty("uid", nextId("orders", "uid"));
        order.addProperty("user_id", uid(req.user));
        order.add(req.param("meal_id").isEmpty() ? "course_id" : "meal_id", course.get("uid"));
        order.add("name", course.get("name"));
        order.add("image", course.get("image"));
        order.addProperty("price", discounted(course, req));
        if (group != null) {
            // The user starts the group, or joins the one named by gbuying_id.
            set(group, "users", uid(req.user), true);
            order.add("gbuying_id", group.get("uid"));
        }
        if (ownAddress(req, "address_id") != null) {
            order.add("address", ownAddress(req, "address_id").deepCopy());
        }
        for (JsonObject coupon : Arrays.asList(couponByCode(req), pickedCoupon(req))) {
            if (coupon != null) {
                coupon.addProperty("used", true);
            }
        }
        return toCashier(order);
    }

    /** Makes the user's cart order: one unpaid order of its items at the cart's total, which leave the cart. */
    private JsonObject cartOrderCreate(ApiServer.Req req) {
        JsonObject confirmed = cartConfirm(req);
        JsonObject order = new JsonObject();
        order.addProperty("uid", nextId("orders", "uid"));
        order.addProperty("user_id", uid(req.user));
        order.add("name", confirmed.get("name"));
        order.addProperty("image", "");
        order.add("price", confirmed.get("total_price"));
        order.add("cart", req.user.remove("cart_order").getAsJsonObject().get("cart"));
        for (String id : strings(order.getAsJsonArray("cart"))) {
            set(req.user, "cart", id, false);
        }
        return toCashier(order);
    }

    /** Keeps the order, unpaid, and sends the user to its cashier. */
    private JsonObject toCashier(JsonObject order) {
        order.addProperty("create_time", now());
        order.addProperty("pay_status", 0);
        all("orders").add(order);
        JsonObject answer = ok("订单已创建");
        answer.add("order_id", order.get("uid"));
        answer.addProperty("hint", "请尽快完成支付");
        answer.addProperty("action", "ordersPay");
        answer.addProperty("action_url", "ordersnew/view?order_id=" + ApiServer.str(order, "uid"));
        return answer;
    }

    /** The group named by gbuying_id if the user can join it (same course, not in it, not full), else a new one. */
    private JsonObject group(ApiServer.Req req, JsonObject course) {
        if (req.param("gbuying_id").isEmpty()) {
            JsonObject group = new JsonObject();
            group.addProperty("uid", nextId("gbuyings", "uid"));
            group.add("course_id", course.get("uid"));
            group.add("users", new JsonArray());
            group.addProperty("need", 3);
            group.addProperty("end_time", now() + 86400);
            all("gbuyings").add(group);
            return group;
        }
        JsonObject group = find("gbuyings", "uid", req.param("gbuying_id"));
        return group != null && ApiServer.str(group, "course_id").equals(ApiServer.str(course, "uid"))
                && !has(group, "users", uid(req.user)) && groupState(group).startsWith("拼团中") ? group : null;
    }

    /** A recharge (or a reward paid by recharge) of the amount: an unpaid order at the cashier. */
    private JsonObject rechargeOrder(ApiServer.Req req) {
        if (!req.param("amount").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(req.param("amount")) <= 0) {
            return ApiServer.fail(1, "请输入正确的金额");
        }
        // a reward is tied to its topic (topic_id), which the order keeps and names
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        if (on(req, "reward") && topic == null) {
            return ApiServer.fail(1, "帖子不存在或已删除");
        }
        JsonObject order = new JsonObject();
        order.addProperty("uid", nextId("orders", "uid"));
        order.addProperty("user_id", uid(req.user));
        order.addProperty("name", on(req, "reward") ? "悬赏：" + ApiServer.str(topic, "title") : "账户充值");
        if (on(req, "reward")) {
            order.add("topic_id", topic.get("uid"));
        }
        order.addProperty("recharge", !on(req, "reward"));
        order.addProperty("image", "");
        order.addProperty("price", req.param("amount"));
        order.addProperty("create_time", now());
        order.addProperty("pay_status", 0);
        all("orders").add(order);
        JsonObject answer = ok("订单已创建");
        answer.add("order_id", order.get("uid"));
        answer.addProperty("action", "ordersPay");
        answer.addProperty("action_url", "ordersnew/view?order_id=" + ApiServer.str(order, "uid")
                + (on(req, "reward") ? "&reward=1" : ""));
        return answer;
    }

    /** An answer-card order of the chosen price: unpaid, with the request for the payment app. */
    private JsonObject cardOrder(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject card = null;
        for (JsonElement element : api.data.getAsJsonObject("pages").getAsJsonObject("card/buy")
                .getAsJsonObject("data").getAsJsonArray("list")) {
            if (ApiServer.str(element.getAsJsonObject(), "price_id").equals(req.param("price_id"))) {
                card = element.getAsJsonObject();
            }
        }
        if (card == null) {
            return ApiServer.fail(1, "请选择答疑卡");
        }
        JsonObject order = new JsonObject();
        order.addProperty("uid", nextId("orders", "uid"));
        order.addProperty("user_id", uid(req.user));
        order.add("name", card.get("title"));
        order.addProperty("image", "");
        order.add("price", card.get("price"));
        order.addProperty("create_time", now());
        order.addProperty("pay_status", 0);
        all("orders").add(order);
        JsonObject answer = new JsonObject();
        answer.add("order_id", order.get("uid"));
        answer.addProperty("orderString", "out_trade_no=" + ApiServer.str(order, "uid") + "&total_amount=" + ApiServer.str(order, "price"));
        return answer;
    }

    private JsonObject ownOrder(ApiServer.Req req) {
        JsonObject order = find("orders", "uid", req.param("order_id"));
        return order != null && ApiServer.str(order, "user_id").equals(uid(req.user)) ? order : null;
    }

    private JsonObject orderView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject order = ownOrder(req);
        if (order == null) {
            return ApiServer.fail(1, "订单不存在");
        }
        JsonObject course = find("courses", "uid", ApiServer.str(order, "course_id"));
        if (course == null) {
            course = order;
        }
        JsonObject answer = new JsonObject();
        answer.add("order_id", order.get("uid"));
        answer.add("title", course.get("name"));
        answer.add("image", course.get("image"));
        answer.add("total_price", order.get("price"));
        answer.addProperty("show_total_price", "¥" + ApiServer.str(order, "price"));
        answer.addProperty("show_order_money", "¥" + ApiServer.str(order, "price"));
        // The wallet: only a paid recharge fills it, and nothing here marks one paid.
        answer.addProperty("balance", 0);
        answer.addProperty("show_balance", "¥0.00");
        answer.addProperty("use_balance", on(req, "use_balance"));
        answer.addProperty("set_pwd", req.user.has("pay_password"));
        JsonObject wallet = new JsonObject();
        wallet.addProperty("pay_type", "huisheng");
        wallet.addProperty("title", "余额支付");
        wallet.addProperty("message", "账户余额 ¥0.00");
        JsonObject alipay = new JsonObject();
        alipay.addProperty("pay_type", "alipay");
        alipay.addProperty("title", "支付宝");
        alipay.addProperty("message", "推荐使用");
        JsonArray methods = new JsonArray();
        methods.add(alipay);
        methods.add(wallet);
        answer.add("list", methods);
        return answer;
    }

    /** The payment request handed to the payment app; the order itself stays unpaid. */
    private JsonObject orderPayTo(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject order = ownOrder(req);
        if (order == null) {
            return ApiServer.fail(1, "订单不存在");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderString", "out_trade_no=" + ApiServer.str(order, "uid") + "&total_amount=" + ApiServer.str(order, "price"));
        return answer;
    }

    private JsonObject orderQuery(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject order = ownOrder(req);
        if (order == null) {
            return ApiServer.fail(1, "订单不存在");
        }
        JsonObject answer = ok("订单未支付");
        answer.addProperty("action", "order_detail");
        answer.addProperty("action_url", "ordersnew/detail?order_id=" + ApiServer.str(order, "uid"));
        return answer;
    }

    private JsonObject orderItem(JsonObject order) {
        JsonObject course = find("courses", "uid", ApiServer.str(order, "course_id"));
        if (course == null) {
            course = order;
        }
        JsonObject item = new JsonObject();
        item.add("uid", order.get("uid"));
        item.addProperty("show_type", "list_order");
        item.add("name", course.get("name"));
        item.add("image", course.get("image"));
        item.addProperty("money", "¥" + ApiServer.str(order, "price"));
        item.addProperty("pay_status", "<font color='#f23030'>待支付</font>");
        item.addProperty("action", "order_detail");
        item.addProperty("action_url", "ordersnew/detail?order_id=" + ApiServer.str(order, "uid"));
        return item;
    }

    private JsonObject orderList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("orders")) {
            if (ApiServer.str(element.getAsJsonObject(), "user_id").equals(uid(req.user))) {
                items.add(orderItem(element.getAsJsonObject()));
            }
        }
        Collections.reverse(items);
        return page(items, req);
    }

    private JsonObject orderDetail(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject order = ownOrder(req);
        if (order == null) {
            return ApiServer.fail(1, "订单不存在");
        }
        JsonObject answer = orderItem(order);
        answer.add("order_id", order.get("uid"));
        answer.addProperty("price", "¥" + ApiServer.str(order, "price"));
        answer.addProperty("pay_status", "0");
        answer.addProperty("pay_status_title", "删除订单");
        answer.addProperty("enable_del", true);
        JsonArray list = new JsonArray();
        list.add(titled("订单编号", ApiServer.str(order, "uid")));
        list.add(titled("下单时间", time(order.get("create_time").getAsLong())));
        list.add(titled("支付状态", "待支付"));
        answer.add("list", list);
        JsonObject pay = menu("去支付", "ordersPay", "ordersnew/view?order_id=" + ApiServer.str(order, "uid"));
        answer.add("right", pay);
        if (order.has("address")) {
            answer.add("hint", order.get("address"));
        }
        return answer;
    }

    /** The user's bills: each order as it stands, a recharge adding to the wallet, the rest taking from it. */
    private JsonObject myBill(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (ApiServer.str(order, "user_id").equals(uid(req.user))) {
                JsonObject item = new JsonObject();
                item.add("uid", order.get("uid"));
                item.addProperty("show_type", "my_bill");
                item.addProperty("note", ApiServer.str(orderItem(order), "name") + (order.get("pay_status").getAsInt() == 0 ? "（待支付）" : ""));
                item.add("edit_time", order.get("create_time"));
                item.addProperty("pay_amount", (order.has("recharge") && order.get("recharge").getAsBoolean() ? "+" : "-")
                        + String.format("%.2f", order.get("price").getAsDouble()));
                items.add(item);
            }
        }
        Collections.reverse(items);
        return page(items, req);
    }

    private static JsonObject titled(String title, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("name", name);
        return item;
    }

    private JsonObject orderDelete(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject order = ownOrder(req);
        if (order == null) {
            return ApiServer.fail(1, "订单不存在");
        }
        all("orders").remove(order);
        return ok("订单已删除");
    }

    // ---- group buys, installments, the cart, rewards, related courses and renewals ----

    /** The paid courses open to group buying (8 in 10 of the price), filtered by keyword. */
    private JsonObject gbuyingList(ApiServer.Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.get("is_free").getAsInt() == 0 && ApiServer.str(course, "name").contains(req.param("keyword"))) {
                JsonObject item = courseItem(course);
                item.addProperty("price", "¥" + ApiServer.str(course, "price"));
                item.addProperty("gbuying_price", "¥" + course.get("price").getAsInt() * 8 / 10);
                item.addProperty("action", "purchase");
                item.addProperty("action_url", "orders/confirm?course_id=" + ApiServer.str(course, "uid") + "&gbuying=1");
                items.add(item);
            }
        }
        return page(items, req);
    }

    /** The group buys the user is in, each with how far it is from forming. */
    private JsonObject myGbuying(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("gbuyings")) {
            JsonObject group = element.getAsJsonObject();
            if (has(group, "users", uid(req.user))) {
                JsonObject item = courseItem(find("courses", "uid", ApiServer.str(group, "course_id")));
                item.addProperty("title", groupState(group));
                item.addProperty("action", "gbuying_detail");
                item.addProperty("action_url", "gbuying/detail?gbuying_id=" + ApiServer.str(group, "uid"));
                items.add(item);
            }
        }
        return page(items, req);
    }

    private static String groupState(JsonObject group) {
        int rest = group.get("need").getAsInt() - group.getAsJsonArray("users").size();
        return rest > 0 ? "拼团中，还差" + rest + "人" : "拼团成功";
    }

    /** One group buy: its members and course, with inviting for a member and joining for anyone else. */
    private JsonObject gbuyingDetail(ApiServer.Req req) {
        JsonObject group = find("gbuyings", "uid", req.param("gbuying_id"));
        if (group == null) {
            return ApiServer.fail(1, "拼团不存在");
        }
        JsonArray users = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("users")) {
            JsonObject user = find("users", "user_id", id.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("avatar", ApiServer.str(user, "avatar"));
            member.addProperty("nick_name", ApiServer.str(user, "nick_name"));
            users.add(member);
        }
        JsonObject head = users.get(0).getAsJsonObject().deepCopy();
        head.addProperty("title", "团长");
        JsonObject gbuying = new JsonObject();
        gbuying.add("uid", group.get("uid"));
        gbuying.addProperty("status", groupState(group).startsWith("拼团中") ? 0 : 1);
        gbuying.add("end_time", group.get("end_time"));
        gbuying.add("users", users);
        JsonObject goods = courseItem(find("courses", "uid", ApiServer.str(group, "course_id")));
        goods.add("gbuying_count", group.get("need"));
        JsonObject answer = gbuyingList(req);
        answer.addProperty("text", groupState(group));
        answer.add("head", head);
        answer.add("gbuying", gbuying);
        answer.add("goods", goods);
        answer.add("button", has(group, "users", uid(req.user)) ? menu("邀请好友参团", "share", "")
                : menu("参加拼团", "purchase", "orders/confirm?course_id=" + ApiServer.str(group, "course_id")
                + "&gbuying=1&gbuying_id=" + ApiServer.str(group, "uid")));
        return answer;
    }

    /** The installment form of a goods, filled with what the user sent before. */
    private JsonObject stagesInfo(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject course = find("courses", "uid", req.param("goods_id"));
        if (course == null) {
            return ApiServer.fail(1, "商品不存在");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("price", "¥" + ApiServer.str(course, "price"));
        answer.addProperty("action_url", "orders/confirm?goods_id=" + ApiServer.str(course, "uid"));
        answer.addProperty("stages_msg", "分期申请审核通过后可分期付款");
        if (req.user.has("stages")) {
            answer.add("list", req.user.get("stages"));
        }
        return answer;
    }

    private JsonObject stagesSave(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (find("courses", "uid", req.param("goods_id")) == null) {
            return ApiServer.fail(1, "商品不存在");
        }
        JsonObject stages = new JsonObject();
        for (String key : Arrays.asList("stages_reason", "stages_user_name", "stages_school", "stages_grade")) {
            if (req.param(key).trim().isEmpty()) {
                return ApiServer.fail(1, "请填写完整的申请信息");
            }
            stages.addProperty(key, req.param(key).trim());
        }
        req.user.add("stages", stages);
        JsonObject answer = ok("申请已提交");
        answer.addProperty("action_url", "orders/confirm?course_id=" + req.param("goods_id") + "&is_stages=1");
        return answer;
    }

    private JsonObject cartAdd(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject course = goods(req.param("goods_id"));
        if (course == null) {
            return ApiServer.fail(1, "商品不存在");
        }
        if (owns(req.user, course)) {
            return ApiServer.fail(1, "您已拥有该课程");
        }
        array(req.user, "cart");
        set(req.user, "cart", req.param("goods_id"), true);
        return ok("已加入购物车");
    }

    private JsonObject cartList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        int total = 0;
        for (String id : strings(array(req.user, "cart"))) {
            JsonObject course = goods(id);
            // a meal, series or goods row names its own page
            JsonObject item = course.has("videos") ? courseItem(course) : course.deepCopy();
            item.addProperty("goods_id", id);
            items.add(item);
            total += course.get("price").getAsInt();
        }
        JsonObject answer = page(items, req);
        answer.addProperty("total_price", "合计：¥" + total);
        // Settling hands the cart as an order to be made: ordersnew/create makes it.
        JsonObject draft = new JsonObject();
        draft.addProperty("uid", nextId("orders", "uid"));
        draft.add("cart", array(req.user, "cart").deepCopy());
        req.user.add("cart_order", draft);
        answer.addProperty("action", "purchase");
        answer.addProperty("action_url", "orders/confirm?order_id=" + ApiServer.str(draft, "uid"));
        return answer;
    }

    private JsonObject cartDelete(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        return set(req.user, "cart", req.param("goods_id"), false) ? ApiServer.fail(1, "商品不在购物车中") : ok("已移出购物车");
    }

    /** The reward amounts for a topic: type 1 pays from the balance (the url it names), else by recharge. */
    private JsonObject rewardInfo(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray levels = new JsonArray();
        for (String value : Arrays.asList("5", "10", "20")) {
            JsonObject level = new JsonObject();
            level.addProperty("title", value + "元");
            level.addProperty("value", value);
            level.addProperty("type", 0);
            levels.add(level);
        }
        JsonObject other = new JsonObject();
        other.addProperty("title", "其他金额");
        other.addProperty("type", 1);
        levels.add(other);
        JsonObject data = new JsonObject();
        data.add("list", levels);
        data.addProperty("title", "账户余额 ¥0.00");
        data.addProperty("balance", 0);
        data.addProperty("action", "self");
        data.addProperty("action_url", "account/draw?type=2&topic_id=" + req.param("topic_id"));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** The other courses, related to the one named. */
    private JsonObject courseRelate(ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : all("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (!ApiServer.str(course, "uid").equals(req.param("course_id"))) {
                JsonObject item = courseItem(course);
                item.add("title", course.get("name"));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A course the user owns, with the renewal the user applied for (if any). */
    private JsonObject renewView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject course = find("courses", "uid", req.param("goods_id"));
        if (course == null || !owns(req.user, course)) {
            return ApiServer.fail(1, "您没有购买该课程");
        }
        JsonObject goods = courseItem(course);
        goods.addProperty("price", ApiServer.str(course, "show_price"));
        JsonObject answer = new JsonObject();
        answer.add("goods_info", goods);
        JsonObject renews = req.user.has("renews") ? req.user.getAsJsonObject("renews") : new JsonObject();
        if (renews.has(req.param("goods_id"))) {
            answer.add("renew", renews.get(req.param("goods_id")));
        }
        answer.add("contact", menu("联系客服", "phone", "4000000000"));
        return answer;
    }

    private JsonObject renewAct(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject course = find("courses", "uid", req.param("goods_id"));
        if (course == null || !owns(req.user, course)) {
            return ApiServer.fail(1, "您没有购买该课程");
        }
        if (req.param("images").split("\\|\\|").length < 2) {
            return ApiServer.fail(1, "请上传两张图片");
        }
        JsonObject renew = new JsonObject();
        for (String key : Arrays.asList("name", "user_tel", "xxw_count", "xxw_password", "reason", "images")) {
            renew.addProperty(key, req.param(key));
        }
        renew.addProperty("status", "0");
        renew.addProperty("remark", "申请已提交，请等待审核");
        if (!req.user.has("renews")) {
            req.user.add("renews", new JsonObject());
        }
        req.user.getAsJsonObject("renews").add(req.param("goods_id"), renew);
        JsonObject answer = ok("申请已提交");
        answer.addProperty("action", "renew_view");
        answer.addProperty("action_url", "course/renew?goods_id=" + req.param("goods_id"));
        return answer;
    }

    // ---- coupons, sharing, video likes and watch records ----

    private static JsonObject text(String text) {
        JsonObject item = new JsonObject();
        item.addProperty("text", text);
        return item;
    }

    private JsonObject myCoupons(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            // type 0: usable, 1: used, -2: expired.
            String type = coupon.has("used") ? "1" : coupon.get("end_time").getAsLong() < now() ? "-2" : "0";
            if (ApiServer.str(coupon, "user_id").equals(uid(req.user)) && type.equals(req.param("type").isEmpty() ? "0" : req.param("type"))) {
                JsonObject item = new JsonObject();
                item.add("uid", coupon.get("uid"));
                item.add("text", text(ApiServer.str(coupon, "title")));
                item.add("value", text("¥" + ApiServer.str(coupon, "money")));
                item.add("condition", text("全场通用"));
                item.add("dead_line", text("有效期至 " + time(coupon.get("end_time").getAsLong()).substring(0, 10)));
                items.add(item);
            }
        }
        JsonObject answer = page(items, req);
        answer.add("introduce", text("优惠券可在下单时使用"));
        return answer;
    }

    /** The app's settings as seeded; the update and the ads' pictures are files served here (stubs/files). */
    private JsonObject config(ApiServer.Req req) {
        JsonObject answer = api.seeded(req);
        answer.addProperty("app_new_url", api.getBaseUrl() + "files/" + ApiServer.str(answer, "app_new_url"));
        for (JsonElement ad : answer.getAsJsonObject("start_ad_image_datas").getAsJsonArray("list")) {
            ad.getAsJsonObject().addProperty("image", api.getBaseUrl() + "files/" + ApiServer.str(ad.getAsJsonObject(), "image"));
        }
        return answer;
    }

    /** What the share sheet shows for the item named by the parameters. */
    private JsonObject shareInfo(ApiServer.Req req) {
        String title = "学习社区";
        String url = api.getBaseUrl() + "config/aboutUs";
        JsonObject topic = find("topics", "uid", req.param("topic_id"));
        JsonObject news = find("news", "uid", req.param("news_id"));
        JsonObject course = find("courses", "uid", req.param("course_id"));
        JsonObject meal = find("meals", "uid", req.param("meal_id"));
        JsonObject teacher = api.data.getAsJsonObject("pages").getAsJsonObject("teacher/view?teacher_id=" + req.param("teacher_id"));
        JsonObject goods = api.data.getAsJsonObject("pages").getAsJsonObject("goods/detail?goods_id=" + req.param("goods_id"));
        if (topic != null) {
            title = ApiServer.str(topic, "title");
            url = api.getBaseUrl() + "topic/view?topic_id=" + req.param("topic_id");
        } else if (news != null) {
            title = ApiServer.str(news, "title");
            url = api.getBaseUrl() + "news/view?news_id=" + req.param("news_id");
        } else if (course != null) {
            title = ApiServer.str(course, "name");
            url = api.getBaseUrl() + "course/detail?course_id=" + req.param("course_id");
        } else if (meal != null) {
            title = ApiServer.str(meal, "name");
            url = api.getBaseUrl() + ApiServer.str(meal, "action_url");
        } else if (teacher != null) {
            title = ApiServer.str(teacher, "name");
            url = api.getBaseUrl() + "teacher/view?teacher_id=" + req.param("teacher_id");
        } else if (goods != null) {
            title = ApiServer.str(goods, "name");
            url = api.getBaseUrl() + "goods/detail?goods_id=" + req.param("goods_id");
        } else if (!req.param("word").isEmpty()) {
            title = "我在背单词：" + req.param("word");
        } else if (!req.param("dict_words").isEmpty()) {
            title = "我已坚持背单词" + req.param("dict_days") + "天，共" + req.param("dict_words") + "个";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("share_title", title);
        answer.addProperty("share_text", title);
        answer.addProperty("share_image", "");
        answer.addProperty("share_url", url);
        return answer;
    }

    private JsonObject videoLike(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        for (JsonElement course : all("courses")) {
            JsonObject video = findIn(course.getAsJsonObject().getAsJsonArray("videos"), "video_id", req.param("video_id"));
            if (video != null) {
                if (!video.has("like_users")) {
                    video.add("like_users", new JsonArray());
                }
                boolean value = "1".equals(req.param("value"));
                set(video, "like_users", uid(req.user), value);
                array(video, "dislike_users");
                set(video, "dislike_users", uid(req.user), "-1".equals(req.param("value")));
                JsonObject answer = ok(value ? "已点赞" : "-1".equals(req.param("value")) ? "已反馈" : "已取消");
                answer.addProperty("like_count", video.getAsJsonArray("like_users").size());
                return answer;
            }
        }
        return ApiServer.fail(1, "视频不存在");
    }

    /** value 1 skips the video in the user's study plan, 0 takes it back; is_jump answers the new state. */
    private JsonObject videoJump(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        for (JsonElement course : all("courses")) {
            JsonObject video = findIn(course.getAsJsonObject().getAsJsonArray("videos"), "video_id", req.param("video_id"));
            if (video != null) {
                boolean value = "1".equals(req.param("value"));
                array(video, "jump_users");
                set(video, "jump_users", uid(req.user), value);
                JsonObject answer = ok(value ? "已跳过该视频" : "已取消跳过");
                answer.addProperty("is_jump", value ? 1 : 0);
                return answer;
            }
        }
        return ApiServer.fail(1, "视频不存在");
    }

    /** The services of a bought course: the renewal, applied for (renew_set) or to check (renew_view). */
    private JsonObject courseService(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject course = find("courses", "uid", req.param("course_id"));
        if (course == null || !owns(req.user, course)) {
            return ApiServer.fail(1, "您没有购买该课程");
        }
        boolean applied = req.user.has("renews") && req.user.getAsJsonObject("renews").has(req.param("course_id"));
        JsonArray list = new JsonArray();
        list.add(menu(applied ? "查看重修申请" : "申请重修", applied ? "renew_view" : "renew_set", "course/renew?goods_id=" + req.param("course_id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "课程服务热线：4000000000");
        answer.add("list", list);
        return answer;
    }

    // ---- study center: today's tasks, the week plan and the daily counts, from the user's courses ----

    private List<JsonObject> ownCourses(JsonObject user) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement element : all("courses")) {
            if (user != null && user.getAsJsonArray("courses").toString().contains("\"" + ApiServer.str(element.getAsJsonObject(), "uid") + "\"")) {
                courses.add(element.getAsJsonObject());
            }
        }
        return courses;
    }

    /** The number of videos a day the user set for the course (1 until set). */
    private int dailyCount(JsonObject user, JsonObject course) {
        JsonObject counts = user.has("study_counts") ? user.getAsJsonObject("study_counts") : new JsonObject();
        String id = ApiServer.str(course, "uid");
        return counts.has(id) ? counts.get(id).getAsInt() : 1;
    }

    private JsonObject studyTask(JsonObject user, JsonObject course, String summary) {
        JsonObject task = new JsonObject();
        task.add("name", course.get("name"));
        task.add("title", course.get("name"));
        task.add("image", course.get("image"));
        task.addProperty("summary", summary);
        task.addProperty("action", "course_center");
        task.addProperty("action_url", "study/course?course_id=" + ApiServer.str(course, "uid") + "&task_id=" + ApiServer.str(course, "uid"));
        return task;
    }

    /** A course to study (the course page), with the cart offered while it can be bought. */
    private JsonObject studyCourse(ApiServer.Req req) {
        JsonObject answer = courseDetail(req);
        if (answer.has("can_buy")) {
            answer.add("show_cart", answer.get("can_buy"));
        }
        return answer;
    }

    private JsonObject studyCenter(ApiServer.Req req) {
        JsonArray all = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonObject course : ownCourses(req.user)) {
            JsonObject task = studyTask(req.user, course, "今日学习" + dailyCount(req.user, course) + "节");
            all.add(task);
            JsonObject category = new JsonObject();
            category.add("title", course.get("name"));
            category.add("data", new JsonArray());
            category.getAsJsonArray("data").add(task);
            categories.add(category);
        }
        JsonObject first = new JsonObject();
        first.addProperty("title", "全部");
        first.add("data", all);
        JsonArray list = new JsonArray();
        list.add(first);
        list.addAll(categories);
        JsonObject answer = new JsonObject();
        answer.add("list", all.size() == 0 ? new JsonArray() : list);
        answer.addProperty("page_title", "学习中心");
        answer.addProperty("task_title", "今日共" + all.size() + "项任务");
        answer.addProperty("sub_title", "今日任务");
        JsonArray foot = new JsonArray();
        foot.add(menu("本周任务", "week_plan", "study/week"));
        foot.get(0).getAsJsonObject().addProperty("text", "本周任务");
        foot.add(menu("我的课程", "my_course", "course/mycourse"));
        foot.get(1).getAsJsonObject().addProperty("text", "我的课程");
        foot.add(text("今日签到"));
        answer.add("foot", foot);
        return answer;
    }

    private JsonObject studyWeek(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject course : ownCourses(req.user)) {
            int daily = dailyCount(req.user, course);
            tasks.add(studyTask(req.user, course, "每天" + daily + "节，本周共" + daily * 7 + "节"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page_title", "本周学习计划");
        answer.add("task_list", tasks);
        return answer;
    }

    private JsonObject studySet(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray data = new JsonArray();
        for (JsonObject course : ownCourses(req.user)) {
            JsonObject schedule = new JsonObject();
            schedule.add("course_id", course.get("uid"));
            schedule.add("image", course.get("image"));
            schedule.addProperty("daily_count", dailyCount(req.user, course));
            schedule.addProperty("total_count", course.getAsJsonArray("videos").size());
            schedule.addProperty("title1", "共" + course.getAsJsonArray("videos").size() + "节");
            schedule.addProperty("suggest", "建议每天学习1节");
            JsonObject item = new JsonObject();
            item.add("title", course.get("name"));
            item.add("list", new JsonArray());
            item.getAsJsonArray("list").add(schedule);
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("remind", req.user.has("study_remind") ? req.user.get("study_remind").getAsString() : "1");
        return answer;
    }

    private JsonObject studySetPost(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (!req.user.has("study_counts")) {
            req.user.add("study_counts", new JsonObject());
        }
        for (JsonElement element : new JsonParser().parse(req.param("courses_set").isEmpty() ? "[]" : req.param("courses_set")).getAsJsonArray()) {
            JsonObject set = element.getAsJsonObject();
            req.user.getAsJsonObject("study_counts").addProperty(ApiServer.str(set, "course_id"), set.get("count").getAsInt());
        }
        req.user.addProperty("study_remind", on(req, "remind") ? "1" : "0");
        return ok("设置成功");
    }

    // ---- check-in, score and the daily exercise sign-in ----

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private static JsonArray array(JsonObject object, String key) {
        if (!object.has(key)) {
            object.add(key, new JsonArray());
        }
        return object.getAsJsonArray(key);
    }

    /** The days of this month in a list of dates, e.g. "1", "5". */
    private static List<String> daysThisMonth(List<String> dates) {
        List<String> days = new ArrayList<>();
        String month = today().substring(0, 8);
        for (String date : dates) {
            if (date.startsWith(month)) {
                days.add(String.valueOf(Integer.parseInt(date.substring(8))));
            }
        }
        return days;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    private JsonObject checkinInfo(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<String> dates = strings(array(req.user, "checkins"));
        JsonArray data = new JsonArray();
        for (String day : daysThisMonth(dates)) {
            data.add(day);
        }
        int running = 0;
        java.time.LocalDate day = java.time.LocalDate.now();
        if (!dates.contains(day.toString())) {
            day = day.minusDays(1);
        }
        while (dates.contains(day.toString())) {
            running++;
            day = day.minusDays(1);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("running", running);
        answer.add("activity", menu(dates.contains(today()) ? "今日已签到" : "签到领积分", "self", "user/checkin"));
        answer.add("score", menu("积分 " + ApiServer.str(req.user, "score"), "score", "score/list"));
        return answer;
    }

    private void addScore(JsonObject user, int value, String content) {
        user.addProperty("score", user.get("score").getAsInt() + value);
        JsonObject log = new JsonObject();
        JsonArray logs = array(user, "score_logs");
        log.addProperty("uid", String.valueOf(logs.size() + 1));
        log.addProperty("value", value);
        log.addProperty("content", content);
        log.addProperty("edit_time", now());
        logs.add(log);
    }

    private JsonObject checkin(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray dates = array(req.user, "checkins");
        if (strings(dates).contains(today())) {
            return ApiServer.fail(1, "今天已经签到过了");
        }
        dates.add(today());
        addScore(req.user, 5, "每日签到");
        JsonObject answer = ok("签到成功，积分+5");
        answer.addProperty("score", ApiServer.str(req.user, "score"));
        answer.addProperty("checkin_score", "5");
        answer.addProperty("money", "0");
        return answer;
    }

    private JsonObject scoreList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement log : array(req.user, "score_logs")) {
            logs.add(log.getAsJsonObject());
        }
        Collections.reverse(logs);
        JsonObject answer = page(logs, req);
        JsonObject head = new JsonObject();
        head.addProperty("title", "我的积分");
        head.addProperty("value", ApiServer.str(req.user, "score"));
        head.addProperty("message", "每日签到可获得积分");
        answer.add("head", head);
        return answer;
    }

    /** Today's daily-exercise sign-ins in order; a sign's rank is its place in that order. */
    private List<JsonObject> todaySigns() {
        List<JsonObject> signs = new ArrayList<>();
        for (JsonElement element : array(api.data, "daily_signs")) {
            if (ApiServer.str(element.getAsJsonObject(), "day").equals(today())) {
                signs.add(element.getAsJsonObject());
            }
        }
        return signs;
    }

    private JsonObject mySign(String me) {
        for (JsonObject sign : todaySigns()) {
            if (ApiServer.str(sign, "user_id").equals(me)) {
                return sign;
            }
        }
        return null;
    }

    private JsonObject dailyView(ApiServer.Req req) {
        JsonObject answer = new JsonObject();
        JsonObject sign = mySign(uid(req.user));
        if (sign != null) {
            answer.addProperty("rank", String.valueOf(todaySigns().indexOf(sign) + 1));
            answer.addProperty("time", time(sign.get("time").getAsLong()).substring(11));
        }
        List<String> dates = new ArrayList<>();
        for (JsonElement element : array(api.data, "daily_signs")) {
            if (ApiServer.str(element.getAsJsonObject(), "user_id").equals(uid(req.user))) {
                dates.add(ApiServer.str(element.getAsJsonObject(), "day"));
            }
        }
        answer.addProperty("signin", String.join(",", daysThisMonth(dates)));
        JsonObject exercise = new JsonObject();
        exercise.addProperty("uid", "1");
        exercise.addProperty("show_type", "list_material");
        exercise.addProperty("title", "今日一练：考研英语词汇");
        exercise.addProperty("summary", "3道题，约5分钟");
        exercise.addProperty("action", "exam");
        exercise.addProperty("action_url", "appraise/view?appraise_id=1");
        JsonArray list = new JsonArray();
        list.add(exercise);
        answer.add("list", list);
        answer.addProperty("last_data", true);
        return answer;
    }

    private JsonObject dailySign(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (mySign(uid(req.user)) != null) {
            return ApiServer.fail(1, "今天已经打卡了");
        }
        JsonObject sign = new JsonObject();
        sign.addProperty("uid", String.valueOf(array(api.data, "daily_signs").size() + 1));
        sign.addProperty("user_id", uid(req.user));
        sign.addProperty("day", today());
        sign.addProperty("time", now());
        sign.add("like_users", new JsonArray());
        array(api.data, "daily_signs").add(sign);
        JsonObject answer = ok("打卡成功");
        answer.addProperty("rank", String.valueOf(todaySigns().size()));
        answer.addProperty("sign_time", time(now()).substring(11));
        return answer;
    }

    private JsonObject dailySignList(ApiServer.Req req) {
        List<JsonObject> items = new ArrayList<>();
        List<JsonObject> signs = todaySigns();
        for (JsonObject sign : signs) {
            JsonObject item = new JsonObject();
            item.add("uid", sign.get("uid"));
            item.add("sign_id", sign.get("uid"));
            author(item, ApiServer.str(sign, "user_id"));
            item.addProperty("rank", signs.indexOf(sign) + 1);
            item.addProperty("sign_time", time(sign.get("time").getAsLong()).substring(11));
            item.addProperty("like_count", sign.getAsJsonArray("like_users").size());
            item.addProperty("is_like", has(sign, "like_users", uid(req.user)));
            items.add(item);
        }
        JsonObject answer = page(items, req);
        JsonObject mine = mySign(uid(req.user));
        answer.addProperty("rank", mine == null ? -1 : signs.indexOf(mine) + 1);
        answer.addProperty("sign_time", mine == null ? "" : time(mine.get("time").getAsLong()).substring(11));
        if (req.user != null) {
            answer.add("nick_name", req.user.get("nick_name"));
            answer.add("avatar", req.user.get("avatar"));
        }
        return answer;
    }

    /** Stores the user's watch records (JSON rows in data); code 0 tells the client to drop its copy. */
    private JsonObject videoRecord(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        for (JsonElement row : new JsonParser().parse(req.param("data").isEmpty() ? "[]" : req.param("data")).getAsJsonArray()) {
            array(req.user, "video_records").add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer;
    }

    // ---- course tabs ----

    /** The introduction tab: price, summary and the teacher, whose page (or team's) opens when one is named. */
    private JsonObject courseIntroduce(ApiServer.Req req) {
        JsonObject course = find("courses", "uid", req.param("course_id"));
        if (course == null) {
            return ApiServer.fail(1, "课程不存在");
        }
        JsonObject answer = courseItem(course);
        answer.add("description", course.get("summary"));
        JsonObject teacher = new JsonObject();
        teacher.add("name", course.get("team_name"));
        if (course.has("teacher_id")) {
            teacher.addProperty("action", "teacher_detail");
            teacher.addProperty("action_url", "teacher/view?teacher_id=" + ApiServer.str(course, "teacher_id"));
        } else if (course.has("team_id")) {
            teacher.addProperty("action", "team_detail");
            teacher.addProperty("action_url", ApiServer.str(course, "team_id"));
        }
        answer.add("teacher", teacher);
        if (course.has("qq_group")) {
            answer.add("qq_group", course.get("qq_group"));
        }
        return answer;
    }

    // ---- the materials a user keeps per subject ----

    /** Whether the user keeps the material of the subject: all are kept before any choice. */
    private static boolean keeps(JsonObject user, String subjectId, String materialId) {
        JsonArray picks = user == null ? null : user.getAsJsonArray("chosen_materials_" + subjectId);
        return picks == null || picks.contains(new com.google.gson.JsonPrimitive(materialId));
    }

    /** The seeded rows of every subject's material list. */
    private List<JsonObject> materials() {
        List<JsonObject> rows = new ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> page : api.data.getAsJsonObject("pages").entrySet()) {
            if (page.getKey().startsWith("material/list?subject_id=")) {
                for (JsonElement element : page.getValue().getAsJsonObject().getAsJsonArray("list")) {
                    rows.add(element.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /** The materials of other subjects that the user has added to the subject (by the search of 资料管理). */
    private List<JsonObject> keptElsewhere(JsonObject user, String subjectId) {
        JsonObject page = api.data.getAsJsonObject("pages").getAsJsonObject("material/list?subject_id=" + subjectId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : materials()) {
            if (user != null && user.has("chosen_materials_" + subjectId) && keeps(user, subjectId, ApiServer.str(row, "uid"))
                    && (page == null || !page.getAsJsonArray("list").contains(row))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Every subject's materials whose title holds the keyword, each with the id and title that 资料管理 reads. */
    private JsonObject materialSearch(ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject row : materials()) {
            if (ApiServer.str(row, "title").contains(req.param("keyword").trim())) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("uid"));
                item.add("material_id", row.get("uid"));
                item.add("title", row.get("title"));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("last_data", true);
        return answer;
    }

    /** Without list: the kept materials and the subject's whole catalogue. With list (JSON rows): saves the choice. */
    private JsonObject materialSelect(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        String subjectId = req.param("subject_id");
        JsonObject answer = new JsonObject();
        answer.addProperty("subject_id", subjectId);
        if (req.params.containsKey("list")) {
            JsonArray picks = new JsonArray();
            for (JsonElement element : new JsonParser().parse(req.param("list")).getAsJsonArray()) {
                picks.add(ApiServer.str(element.getAsJsonObject(), "material_id"));
            }
            req.user.add("chosen_materials_" + subjectId, picks);
            answer.addProperty("msg", "保存成功");
            return answer;
        }
        JsonObject page = api.data.getAsJsonObject("pages").getAsJsonObject("material/list?subject_id=" + subjectId);
        JsonArray kept = new JsonArray();
        JsonArray catalogue = new JsonArray();
        for (JsonElement element : page == null ? new JsonArray() : page.getAsJsonArray("list")) {
            JsonObject item = new JsonObject();
            item.add("material_id", element.getAsJsonObject().get("uid"));
            item.add("title", element.getAsJsonObject().get("title"));
            catalogue.add(item);
            if (keeps(req.user, subjectId, ApiServer.str(item, "material_id"))) {
                kept.add(item);
            }
        }
        answer.addProperty("has_more", kept.size() < catalogue.size());
        for (JsonObject row : keptElsewhere(req.user, subjectId)) {
            JsonObject item = new JsonObject();
            item.add("material_id", row.get("uid"));
            item.add("title", row.get("title"));
            kept.add(item);
        }
        answer.add("list", kept);
        answer.add("materials", catalogue);
        return answer;
    }

    /** The subject's seeded material list without the materials the user dropped, with those added from other subjects. */
    private JsonObject materialList(ApiServer.Req req) {
        JsonObject page = api.seeded(req);
        JsonArray list = new JsonArray();
        for (JsonElement element : page.has("list") ? page.getAsJsonArray("list") : new JsonArray()) {
            if (keeps(req.user, req.param("subject_id"), ApiServer.str(element.getAsJsonObject(), "uid"))) {
                list.add(element);
            }
        }
        if (page.has("last_data") && page.get("last_data").getAsBoolean()) {
            for (JsonObject row : keptElsewhere(req.user, req.param("subject_id"))) {
                list.add(row);
            }
            JsonObject manage = new JsonObject();
            manage.addProperty("uid", "manage");
            manage.addProperty("show_type", "manage");
            JsonArray links = new JsonArray();
            links.add(menu("管理资料", "material_manage", "material/select?subject_id=" + req.param("subject_id")));
            manage.add("data_list", links);
            list.add(manage);
        }
        page.add("list", list);
        return page;
    }

    /** Keeps the user's answers (JSON rows uid, answer, exe), replacing the last backup. */
    private JsonObject questionBackup(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        req.user.add("answer_backup", new JsonParser().parse(req.param("data")).getAsJsonArray());
        return ok("备份成功");
    }

    private JsonObject questionRestore(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject answer = new JsonObject();
        answer.add("data", array(req.user, "answer_backup"));
        return answer;
    }

    // ---- play codes and 1-on-1 tutoring ----

    /** A code adds its course to the user's courses once; a code never unlocks a paid course. */
    private JsonObject playCode(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject code = find("play_codes", "code", req.param("code").toUpperCase());
        if (code == null || code.has("used_by")) {
            return ApiServer.fail(1, code == null ? "兑换码无效" : "兑换码已被使用");
        }
        JsonObject course = find("courses", "uid", ApiServer.str(code, "course_id"));
        if (course.get("is_free").getAsInt() != 1) {
            // Shown in the app's error dialog, which offers the course's page to buy it.
            JsonObject answer = ApiServer.fail(5, "该课程需购买");
            answer.add("yes", menu("去购买", "course_detail", "course/detail?course_id=" + ApiServer.str(course, "uid")));
            answer.add("no", menu("取消", "", ""));
            return answer;
        }
        code.addProperty("used_by", uid(req.user));
        set(req.user, "courses", ApiServer.str(course, "uid"), true);
        JsonObject answer = courseItem(course);
        answer.addProperty("msg", "领取成功");
        answer.addProperty("video_count", course.getAsJsonArray("videos").size());
        return answer;
    }

    private JsonObject ownLearn(ApiServer.Req req, String id) {
        JsonObject learn = find("learns", "uid", id);
        return learn != null && ApiServer.str(learn, "user_id").equals(uid(req.user)) ? learn : null;
    }

    /** The session of detail_id when it belongs to one of the user's plans. */
    private JsonObject ownSession(ApiServer.Req req, String id) {
        JsonObject session = find("learn_details", "uid", id);
        return session != null && ownLearn(req, ApiServer.str(session, "learn_id")) != null ? session : null;
    }

    private JsonObject learnView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("learns")) {
            if (ApiServer.str(element.getAsJsonObject(), "user_id").equals(uid(req.user))) {
                items.add(element.getAsJsonObject());
            }
        }
        return page(items, req);
    }

    private JsonObject learnDetail(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (ownLearn(req, req.param("learn_id")) == null) {
            return ApiServer.fail(1, "辅导计划不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("learn_details")) {
            if (ApiServer.str(element.getAsJsonObject(), "learn_id").equals(req.param("learn_id"))) {
                items.add(element.getAsJsonObject());
            }
        }
        return page(items, req);
    }

    /** Only a booked session (status 0) can be cancelled; it leaves the list. */
    private JsonObject learnCancel(ApiServer.Req req) {
        JsonObject session = ownSession(req, req.param("uid"));
        if (session == null || session.get("status").getAsInt() != 0) {
            return ApiServer.fail(1, session == null ? "约课不存在" : "该课程不能取消");
        }
        all("learn_details").remove(session);
        return ok("已取消约课");
    }

    /** Books a session of the plan; the hours may not pass the hours the plan has left. */
    private JsonObject learnOrder(ApiServer.Req req) {
        JsonObject learn = ownLearn(req, req.param("learn_id"));
        if (learn == null) {
            return ApiServer.fail(1, "辅导计划不存在");
        }
        int booked = 0;
        for (JsonElement element : all("learn_details")) {
            if (ApiServer.str(element.getAsJsonObject(), "learn_id").equals(req.param("learn_id"))) {
                booked += element.getAsJsonObject().get("hours").getAsInt();
            }
        }
        int hours = req.param("hours").matches("\\d+") ? Integer.parseInt(req.param("hours")) : 0;
        if (hours <= 0 || booked + hours > learn.get("total_hours").getAsInt()) {
            return ApiServer.fail(1, "课时数不正确");
        }
        JsonObject session = new JsonObject();
        session.addProperty("uid", nextId("learn_details", "uid"));
        session.add("learn_id", learn.get("uid"));
        for (String key : Arrays.asList("learn_date", "learn_begin", "learn_end", "address", "remark")) {
            session.addProperty(key, req.param(key));
        }
        session.addProperty("hours", hours);
        session.addProperty("status", 0);
        session.addProperty("status_text", "待上课");
        session.addProperty("judge_text", "");
        session.addProperty("task", "");
        all("learn_details").add(session);
        return ok("预约成功，请等待老师确认");
    }

    private JsonObject judgeDetail(ApiServer.Req req) {
        JsonObject session = ownSession(req, req.param("detail_id"));
        if (session == null) {
            return ApiServer.fail(1, "约课不存在");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("score", session.has("score") ? session.get("score").getAsFloat() : 0);
        answer.addProperty("judge", ApiServer.str(session, "judge"));
        answer.addProperty("can_edit", session.get("status").getAsInt() == 1 && !session.has("score"));
        return answer;
    }

    /** A finished session (status 1) can be rated once. */
    private JsonObject judge(ApiServer.Req req) {
        JsonObject session = ownSession(req, req.param("detail_id"));
        if (session == null || session.get("status").getAsInt() != 1 || session.has("score")) {
            return ApiServer.fail(1, session == null ? "约课不存在" : "该课程不能评价");
        }
        session.addProperty("score", Float.parseFloat(req.param("score")));
        session.addProperty("judge", req.param("judge"));
        session.addProperty("judge_text", "已评价");
        return ok("评价成功");
    }

    // ---- SMS codes and the payment password ----

    /** Makes a code for the phone; with no SMS gateway here, the server prints it instead of texting it. */
    private JsonObject phoneCode(ApiServer.Req req) {
        boolean known = find("users", "user_tel", req.param("phone")) != null;
        // Registering (type 0) and binding a new phone (type 3) want a number no user has.
        if (known == ("0".equals(req.param("type")) || "3".equals(req.param("type")))) {
            return ApiServer.fail(1, known ? "该手机号已注册" : "该手机号未注册");
        }
        sendSmsCode(req.param("phone"));
        return ok("验证码已发送");
    }

    private void sendSmsCode(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        JsonObject sent = new JsonObject();
        sent.addProperty("phone", phone);
        sent.addProperty("code", code);
        array(api.data, "sms_codes").add(sent);
        System.out.println("SMS to " + phone + ": " + code);
        // The phone's inbox here: one "phone code" line per SMS, in the working directory's target/.
        try {
            java.nio.file.Files.write(java.nio.file.Paths.get("target", "sms-outbox.txt"), (phone + " " + code + "\n").getBytes(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            System.out.println("SMS outbox not written: " + e);
        }
    }

    /** True when the code is the last one sent to the phone. */
    private boolean checkCode(ApiServer.Req req) {
        String last = null;
        for (JsonElement sent : array(api.data, "sms_codes")) {
            if (ApiServer.str(sent.getAsJsonObject(), "phone").equals(req.param("phone"))) {
                last = ApiServer.str(sent.getAsJsonObject(), "code");
            }
        }
        return last != null && last.equals(req.param("code"));
    }

    /** user/register: a new user with the phone, after the SMS code. */
    private JsonObject registerUser(ApiServer.Req req) {
        if (!checkCode(req)) {
            return ApiServer.fail(1, "验证码错误");
        }
        if (find("users", "user_tel", req.param("phone")) != null) {
            return ApiServer.fail(1, "该手机号已注册");
        }
        if (req.param("password").length() < 6 || req.param("password").length() > 16) {
            return ApiServer.fail(1, "密码长度为6-16位");
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", nextId("users", "user_id"));
        user.addProperty("user_tel", req.param("phone"));
        user.addProperty("password", req.param("password"));
        for (String key : Arrays.asList("nick_name", "avatar", "college", "college_id", "goal_major", "major", "goal_school", "major_name")) {
            user.addProperty(key, "");
        }
        user.addProperty("gender", 0);
        user.addProperty("exam_year", 0);
        user.addProperty("score", 0);
        user.add("courses", new JsonArray());
        user.addProperty("token", UUID.randomUUID().toString());
        all("users").add(user);
        JsonObject answer = userFields(user);
        answer.addProperty("msg", "注册成功");
        return answer;
    }

    /** user/resetPassword and user/quickLogin: the SMS code stands for the old password. */
    private JsonObject codeLogin(ApiServer.Req req, boolean reset) {
        JsonObject user = find("users", "user_tel", req.param("phone"));
        if (user == null) {
            return ApiServer.fail(1, "该手机号未注册");
        }
        if (!checkCode(req)) {
            return ApiServer.fail(1, "验证码错误");
        }
        if (reset) {
            if (req.param("password").length() < 6 || req.param("password").length() > 16) {
                return ApiServer.fail(1, "密码长度为6-16位");
            }
            user.addProperty("password", req.param("password"));
            return ok("密码已重置");
        }
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject answer = userFields(user);
        answer.addProperty("msg", "登录成功");
        return answer;
    }

    /** user/changePhone: binds the logged-in user to a new phone, after the SMS code sent to it. */
    private JsonObject changePhone(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (find("users", "user_tel", req.param("phone")) != null) {
            return ApiServer.fail(1, "该手机号已注册");
        }
        if (!checkCode(req)) {
            return ApiServer.fail(1, "验证码错误");
        }
        req.user.addProperty("user_tel", req.param("phone"));
        JsonObject answer = userFields(req.user);
        answer.addProperty("msg", "手机号已更换");
        return answer;
    }

    private JsonObject payPassword(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (!checkCode(req)) {
            return ApiServer.fail(1, "验证码错误");
        }
        if (!req.param("password").matches("\\d{6}")) {
            return ApiServer.fail(1, "支付密码为6位数字");
        }
        if (!req.param("password").equals(req.param("repassword"))) {
            return ApiServer.fail(1, "两次输入的密码不一致");
        }
        req.user.addProperty("pay_password", req.param("password"));
        return ok("支付密码设置成功");
    }

    private JsonObject account(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject answer = api.seeded(req);
        answer.getAsJsonObject("data").getAsJsonObject("set_pwd").addProperty("set_pwd", req.user.has("pay_password"));
        return answer;
    }

    // ---- schools ----

    private JsonObject schoolSearch(ApiServer.Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("schools")) {
            JsonObject school = element.getAsJsonObject();
            if (ApiServer.str(school, "school").contains(req.param("keyword").trim())) {
                JsonObject item = school.deepCopy();
                item.add("title", school.get("school"));
                // GoalSchoolActivity reads uid and name, the profile screen id.
                item.add("name", school.get("school"));
                item.add("id", school.get("uid"));
                items.add(item);
            }
        }
        return page(items, req);
    }

    /** With list ([{school_id, priority}]) saves the goal schools; answers the chosen ones and the user. */
    private JsonObject schoolSelect(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.params.containsKey("list")) {
            JsonArray picks = new JsonArray();
            for (JsonElement element : new JsonParser().parse(req.param("list")).getAsJsonArray()) {
                if (find("schools", "uid", ApiServer.str(element.getAsJsonObject(), "school_id")) != null) {
                    picks.add(ApiServer.str(element.getAsJsonObject(), "school_id"));
                }
            }
            req.user.add("goal_schools", picks);
        }
        JsonArray list = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement id : array(req.user, "goal_schools")) {
            JsonObject school = find("schools", "uid", id.getAsString());
            JsonObject item = new JsonObject();
            item.add("uid", school.get("uid"));
            item.add("name", school.get("school"));
            item.addProperty("alias", "");
            list.add(item);
            names.add(ApiServer.str(school, "school"));
        }
        if (req.params.containsKey("list")) {
            req.user.addProperty("goal_school", String.join("、", names));
        }
        JsonObject answer = userFields(req.user);
        answer.add("list", list);
        answer.addProperty("msg", req.params.containsKey("list") ? "目标院校已保存" : "");
        return answer;
    }

    // ---- wallet (the balance stays 0: nothing is ever paid in) ----

    private JsonObject drawInfo(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", ApiServer.str(req.user, "pay_account"));
        data.addProperty("balance", "0.00");
        data.addProperty("title", "可提现金额 ¥0.00");
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject payAccount(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.param("account").trim().isEmpty()) {
            return ApiServer.fail(1, "请填写收款账号");
        }
        req.user.addProperty("pay_account", req.param("account").trim());
        return ok("收款账号已保存");
    }

    private JsonObject draw(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (!req.user.has("pay_password")) {
            return ApiServer.fail(1, "请先设置支付密码");
        }
        if (!req.param("password").equals(ApiServer.str(req.user, "pay_password"))) {
            return ApiServer.fail(1, "支付密码错误");
        }
        return ApiServer.fail(1, "余额不足");
    }

    // ---- feedback ----

    private JsonObject suggestPost(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "请填写反馈内容");
        }
        JsonObject suggest = new JsonObject();
        suggest.addProperty("uid", nextId("suggests", "uid"));
        suggest.addProperty("user_id", uid(req.user));
        suggest.addProperty("type", req.param("type"));
        suggest.addProperty("dict_word", req.param("dict_word"));
        suggest.addProperty("content", req.param("content"));
        suggest.addProperty("images", req.param("images").replaceAll("\\|\\|$", ""));
        suggest.addProperty("edit_time", now());
        suggest.add("replies", new JsonArray());
        all("suggests").add(suggest);
        return ok("感谢反馈，我们会尽快处理");
    }

    private JsonObject suggestList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("suggests")) {
            JsonObject suggest = element.getAsJsonObject();
            if (ApiServer.str(suggest, "user_id").equals(uid(req.user))) {
                JsonObject item = new JsonObject();
                for (String key : Arrays.asList("uid", "content", "images", "edit_time")) {
                    item.add(key, suggest.get(key));
                }
                item.addProperty("show_type", "suggest_list");
                item.addProperty("action", "suggest_detail");
                item.addProperty("action_url", "suggest/view?suggest_id=" + ApiServer.str(suggest, "uid"));
                items.add(item);
            }
        }
        Collections.reverse(items);
        return page(items, req);
    }

    private JsonObject ownSuggest(ApiServer.Req req) {
        JsonObject suggest = find("suggests", "uid", req.param("suggest_id"));
        return suggest != null && ApiServer.str(suggest, "user_id").equals(uid(req.user)) ? suggest : null;
    }

    /** The feedback and the replies to it, oldest first. */
    private JsonObject suggestView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject suggest = ownSuggest(req);
        if (suggest == null) {
            return ApiServer.fail(1, "反馈不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        items.add(suggest);
        for (JsonElement reply : suggest.getAsJsonArray("replies")) {
            items.add(reply.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject post : items) {
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("content", "images", "edit_time")) {
                item.add(key, post.get(key));
            }
            author(item, ApiServer.str(post, "user_id"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("last_data", true);
        answer.addProperty("reply_url", "suggest/reply?suggest_id=" + ApiServer.str(suggest, "uid"));
        answer.addProperty("is_locked", false);
        return answer;
    }

    private JsonObject suggestReply(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject suggest = ownSuggest(req);
        if (suggest == null) {
            return ApiServer.fail(1, "反馈不存在");
        }
        if (req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "回复内容不能为空");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", uid(req.user));
        reply.addProperty("content", req.param("content"));
        reply.addProperty("images", req.param("images").replaceAll("\\|\\|$", ""));
        reply.addProperty("edit_time", now());
        suggest.getAsJsonArray("replies").add(reply);
        JsonObject answer = ok("回复成功");
        answer.addProperty("reply_count", suggest.getAsJsonArray("replies").size());
        return answer;
    }

    // ---- messages ----

    private JsonObject messageItem(JsonObject message, String otherUser) {
        JsonObject item = new JsonObject();
        for (String key : Arrays.asList("uid", "title", "content", "edit_time", "is_read")) {
            item.add(key, message.get(key));
        }
        author(item, otherUser);
        item.addProperty("user_id", otherUser);
        item.addProperty("action", message.has("action") ? ApiServer.str(message, "action") : "message_detail");
        item.addProperty("action_url", message.has("action") ? ApiServer.str(message, "action_url")
                : "message/view?message_id=" + ApiServer.str(message, "uid"));
        return item;
    }

    private JsonObject messageList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        boolean sent = "send".equals(req.param("type"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (ApiServer.str(message, sent ? "user_id" : "user_read").equals(uid(req.user))) {
                JsonObject item = messageItem(message, ApiServer.str(message, sent ? "user_read" : "user_id"));
                if (sent) {
                    item.addProperty("is_read", true);
                }
                items.add(item);
            }
        }
        Collections.reverse(items);
        return page(items, req);
    }

    private JsonObject messageView(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject message = find("messages", "uid", req.param("message_id"));
        String me = uid(req.user);
        if (message == null || !me.equals(ApiServer.str(message, "user_read")) && !me.equals(ApiServer.str(message, "user_id"))) {
            return ApiServer.fail(1, "消息不存在");
        }
        boolean received = me.equals(ApiServer.str(message, "user_read"));
        if (received) {
            message.addProperty("is_read", true);
        }
        return messageItem(message, ApiServer.str(message, received ? "user_id" : "user_read"));
    }

    private JsonObject messagePost(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (find("users", "user_id", req.param("user_read")) == null) {
            return ApiServer.fail(1, "收信人不存在");
        }
        if (req.param("content").trim().isEmpty()) {
            return ApiServer.fail(1, "内容不能为空");
        }
        JsonObject message = new JsonObject();
        message.addProperty("uid", nextId("messages", "uid"));
        message.addProperty("user_id", uid(req.user));
        message.addProperty("user_read", req.param("user_read"));
        message.addProperty("title", req.param("title"));
        message.addProperty("content", req.param("content"));
        message.addProperty("edit_time", now());
        message.addProperty("is_read", false);
        all("messages").add(message);
        return ok("发送成功");
    }

    // ---- exam admission tickets ----

    /** user/ticket: my tickets; with uid, deletes that one first. */
    private JsonObject tickets(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray mine = array(req.user, "tickets");
        JsonObject answer = new JsonObject();
        if (req.params.containsKey("uid")) {
            JsonObject ticket = findIn(mine, "uid", req.param("uid"));
            if (ticket == null) {
                return ApiServer.fail(1, "准考证不存在");
            }
            mine.remove(ticket);
            answer.addProperty("msg", "删除成功");
        }
        answer.add("list", mine);
        return answer;
    }

    /** user/ticketAdd (number, name, year). */
    private JsonObject ticketAdd(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        if (req.param("number").trim().isEmpty() || req.param("name").trim().isEmpty() || !req.param("year").matches("\\d{4}")) {
            return ApiServer.fail(1, "请完善信息");
        }
        JsonArray mine = array(req.user, "tickets");
        JsonObject ticket = new JsonObject();
        int last = mine.size() == 0 ? 0 : Integer.parseInt(ApiServer.str(mine.get(mine.size() - 1).getAsJsonObject(), "uid"));
        ticket.addProperty("uid", String.valueOf(last + 1));
        for (String key : Arrays.asList("number", "name", "year")) {
            ticket.addProperty(key, req.param(key).trim());
        }
        mine.add(ticket);
        return ok("添加成功");
    }

    // ---- addresses ----

    private List<JsonObject> addresses(JsonObject user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : all("addresses")) {
            if (ApiServer.str(element.getAsJsonObject(), "user_id").equals(uid(user))) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonObject menu(String title, String action, String actionUrl) {
        JsonObject menu = new JsonObject();
        menu.addProperty("title", title);
        menu.addProperty("action", action);
        menu.addProperty("action_url", actionUrl);
        return menu;
    }

    private JsonObject addressList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject address : addresses(req.user)) {
            JsonObject item = new JsonObject();
            item.add("uid", address.get("uid"));
            item.add("true_name", address.get("addressName"));
            item.add("user_tel", address.get("addressTel"));
            item.addProperty("address", ApiServer.str(address, "addressSelect") + " " + ApiServer.str(address, "addressDetail"));
            item.add("is_default", address.get("is_default"));
            item.add("menu", menu("编辑", "address_manage", "user/addressList"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("last_data", true);
        answer.add("menu", menu("管理", "address_manage", "user/addressList"));
        return answer;
    }

    private JsonObject ownAddress(ApiServer.Req req, String idParam) {
        JsonObject address = find("addresses", "uid", req.param(idParam));
        return address != null && ApiServer.str(address, "user_id").equals(uid(req.user)) ? address : null;
    }

    private void makeDefault(JsonObject user, JsonObject chosen) {
        for (JsonObject address : addresses(user)) {
            address.addProperty("is_default", address == chosen);
        }
    }

    private JsonObject addressDefault(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject address = ownAddress(req, "address_id");
        if (address == null) {
            return ApiServer.fail(1, "地址不存在");
        }
        makeDefault(req.user, address);
        return ok("已设为默认地址");
    }

    private JsonObject addressDelete(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject address = ownAddress(req, "address_id");
        if (address == null) {
            return ApiServer.fail(1, "地址不存在");
        }
        all("addresses").remove(address);
        return ok("删除成功");
    }

    private JsonObject shippingList(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        JsonArray list = new JsonArray();
        for (JsonObject address : addresses(req.user)) {
            list.add(address);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.addProperty("limit", 5);
        answer.addProperty("isCheck", false);
        return answer;
    }

    /** type 1 adds, 2 changes, 3 deletes; the fields come as one JSON string in data. */
    private JsonObject addressEdit(ApiServer.Req req) {
        if (req.user == null) {
            return needLogin();
        }
        String type = req.param("type");
        JsonObject address = ownAddress(req, "uid");
        if ("3".equals(type) || "2".equals(type)) {
            if (address == null) {
                return ApiServer.fail(1, "地址不存在");
            }
            if ("3".equals(type)) {
                all("addresses").remove(address);
                return ok("删除成功");
            }
        } else {
            if (addresses(req.user).size() >= 5) {
                return ApiServer.fail(1, "最多保存5个地址");
            }
            address = new JsonObject();
            address.addProperty("uid", nextId("addresses", "uid"));
            address.addProperty("user_id", uid(req.user));
            all("addresses").add(address);
        }
        JsonObject fields = new JsonParser().parse(req.param("data").isEmpty() ? "{}" : req.param("data")).getAsJsonObject();
        for (String key : Arrays.asList("addressName", "addressTel", "addressSelect", "addressDetail", "provinceId", "cityId", "countyId")) {
            if (fields.has(key)) {
                address.add(key, fields.get(key));
            }
        }
        address.addProperty("is_default", false);
        if (ApiServer.str(fields, "is_default").equals("1") || addresses(req.user).size() == 1) {
            makeDefault(req.user, address);
        }
        JsonObject answer = ok("保存成功");
        answer.add("uid", address.get("uid"));
        return answer;
    }

    /** Provinces; a province's cities (provinceId); a city's counties (cityId). */
    private JsonObject provinces(ApiServer.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement element : all("regions")) {
            JsonObject province = element.getAsJsonObject();
            if (req.param("provinceId").isEmpty() && req.param("cityId").isEmpty()) {
                list.add(region(province, "provinceId"));
            }
            for (JsonElement cityElement : province.getAsJsonArray("cities")) {
                JsonObject city = cityElement.getAsJsonObject();
                if (req.param("provinceId").equals(ApiServer.str(province, "provinceId")) && req.param("cityId").isEmpty()) {
                    list.add(region(city, "cityId"));
                }
                if (req.param("cityId").equals(ApiServer.str(city, "cityId"))) {
                    for (JsonElement county : city.getAsJsonArray("counties")) {
                        list.add(county);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject region(JsonObject region, String idKey) {
        JsonObject item = new JsonObject();
        item.add(idKey, region.get(idKey));
        item.add("value", region.get("value"));
        return item;
    }
}
