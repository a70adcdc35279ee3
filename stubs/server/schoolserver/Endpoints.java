package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static schoolserver.SchoolServer.CLASS;
import static schoolserver.SchoolServer.DMY;
import static schoolserver.SchoolServer.YMD;
import static schoolserver.SchoolServer.blank;
import static schoolserver.SchoolServer.eq;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.pick;
import static schoolserver.SchoolServer.same;

/**
 * Part of the stand-in for the school's HTTP server (see SchoolServer): the app's /service/
 * endpoints, each computed from the tables. Markers the app looks for in the reply text
 * ("Unauthorized Access", "Sorry No Data Found", the success phrases) are kept word for word.
 */
class Endpoints {

    interface Row {
        JSONObject apply(JSONObject o) throws JSONException;
    }

    private final SchoolServer db;

    Endpoints(SchoolServer db) {
        this.db = db;
    }

    /** The reply for an endpoint, null for an unknown one. */
    JSONObject call(String ep, SchoolServer.Req r) throws Exception {
        switch (ep) {
            case "login": return login(r);
            case "get_school_detail": return schoolDetail();
            case "insert_addmission_request": return admission(r);
            case "upload_image_app": case "upload_image_perioddetail_app": return upload(r);
        }
        if (r.user == null)
            return ep.equals("is_user_logedin") ? obj("code", 0) : obj("code", 0, "message", "Unauthorized Access");
        switch (ep) {
            case "is_user_logedin": return loggedIn(r);
            case "get_user_info": return userInfo(r);
            case "update_profile": return updateProfile(r);
            case "get_all_subject": return subjects(r);
            case "get_all_homework": return homework(r);
            case "insert_homework_app": return insertHomework(r);
            case "get_complain_type": return list(db.table("complain_types"), o -> pick(o, "id", "complain_type"));
            case "get_all_complain": return complaints(r);
            case "insert_complain": return insertComplaint(r);
            case "add_reply": return addReply(r);
            case "get_student_attendance": return studentAttendance(r);
            case "get_day_student_attendance_report": return dayAttendance(r);
            case "insert_attendance": return insertAttendance(r);
            case "get_all_student": return list(studentsIn(r.p), o -> studentRow(o));
            case "get_class_teacher": return classTeacher(r);
            case "get_my_timetable": return timetable(r);
            case "get_all_medium": return list(db.table("mediums"), o -> pick(o, "id", "medium"));
            case "get_all_standard": return lookup(r, "standards", "standard");
            case "get_all_semester": return lookup(r, "semesters", "semester");
            case "get_all_division": return lookup(r, "divisions", "division");
            case "get_all_schedule_exam": return exams(r);
            case "get_all_schedule_exam_detail": return examDetails(r);
            case "get_all_schedule_exam_result": return results(r);
            case "get_schedule_exam_result": return resultMarks(r);
            case "get_syllabus": return syllabus(r);
            case "get_all_syllabus": return list(db.where("syllabus_docs", o -> eq(r.p("subject_id"),
                    o.optString("subject_id"))), o -> pick(o, "description", "issue_date", "image"));
            case "get_all_chapter": return chapters(r);
            case "get_practise_auto_generate_question": return questions(r);
            case "get_all_study_material": return studyMaterial(r);
            case "get_all_lesson_plan_months": return lessonMonths(r);
            case "get_all_lesson_plan": return lessonPlan(r);
            case "get_borrow_book": return list(db.by("book_issues", "user_id", r.me()), o -> pick(o, "issue_date",
                    "submit_date", "return_date").put("name", db.name("books", o.optString("book_id"), "name")));
            case "get_events": return list(db.table("events"), o -> pick(o, "id", "event_name"));
            case "get_events_data": return list(db.where("events", o -> eq(r.p("event_id"), o.optString("id"))),
                    o -> pick(o, "event_date", "event_end_date", "event_title", "event_detail"));
            case "view_calendar": return calendar(r);
            case "get_all_message_list": return messages(r);
            case "get_all_circular_message": return circulars(r);
            case "insert_leave": return insertLeave(r);
            case "get_all_leaves": return list(db.by("leaves", "user_id", r.me()),
                    o -> pick(o, "title", "desc", "sdate", "edate", "status"));
            case "get_all_gallery_album": return albums(r);
            case "get_gallery_album_image": return list(db.by("gallery_images", "album_id", r.p("data_id")),
                    o -> pick(o, "id", "image_url", "thumb_url"));
            case "insert_gallery": return insertGallery(r);
            case "get_all_period_detail": return periods(r);
            case "insert_period_detail_app": return savePeriod(r, null);
            case "update_period_detail": return updatePeriod(r);
            case "fee_status": return feeStatus(r);
            case "fee_status_admin": return feeStatusAdmin(r);
            case "fee_amount_report": return feeReport(r);
            case "get_my_all_child": return list(students(r, ""),
                    o -> obj("child_id", o.optString("id"), "name", db.fullName(o.optString("id"))));
            case "get_all_user_list": return list(recipients(r),
                    o -> obj("id", o.optString("id"), "name", db.fullName(o.optString("id"))));
            case "send_pickup_admin_message": case "send_my_admin_message": return sendMessage(r);
            case "today_foodmenu": return foodMenu();
            case "user_vehicle_info": return vehicle(r, false);
            case "vihical_lat_long": return vehicle(r, true);
            default: return null;
        }
    }

    // ---- replies ----

    static JSONObject ok(String message) throws JSONException {
        return obj("code", 1, "message", message);
    }

    static JSONObject noData() throws JSONException {
        return obj("code", 0, "message", "Sorry No Data Found");
    }

    static JSONObject list(List<JSONObject> rows, Row out) throws JSONException {
        if (rows.isEmpty()) return noData();
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(out.apply(o));
        return obj("code", 1, "message", "Success", "result", a);
    }

    /** The reply naming the first field that is empty, or null when all are filled. */
    static JSONObject missing(SchoolServer.Req r, String... keys) throws JSONException {
        for (String k : keys) if (r.p(k).trim().isEmpty()) return obj("code", 0, "message", "Please enter " + k);
        return null;
    }

    static String today() {
        return LocalDate.now().format(YMD);
    }

    // ---- who and which class ----

    /** The students a request is about: a student's own row; a parent's child named by the
     *  parameter, else all the parent's children; for staff the student whose id the parameter holds. */
    List<JSONObject> students(SchoolServer.Req r, String param) {
        if (r.role().equals("4")) return Collections.singletonList(r.user);
        if (!r.role().equals("5")) return db.where("users", u -> u.optString("role_id").equals("4")
                && u.optString("id").equals(r.p(param)));
        List<JSONObject> kids = db.by("users", "parent_id", r.me());
        List<JSONObject> one = db.where("users", u -> kids.contains(u) && u.optString("id").equals(r.p(param)));
        return one.isEmpty() ? kids : one;
    }

    /** Class filters: the request's own medium/standard/semester/division ids if any, else the
     *  classes of its students, else one empty filter (everything). */
    List<JSONObject> classes(SchoolServer.Req r, String param) throws JSONException {
        JSONObject f = pick(r.p, CLASS);
        if (blank(f.optString("division_id"))) f.put("division_id", r.p("division"));
        for (String k : CLASS) if (!blank(f.optString(k))) return Collections.singletonList(f);
        List<JSONObject> s = students(r, param);
        return s.isEmpty() ? Collections.singletonList(f) : s;
    }

    static boolean inClass(JSONObject row, List<JSONObject> classes) {
        for (JSONObject c : classes) if (same(row, c, CLASS)) return true;
        return false;
    }

    /** Whether a user belongs to a class filter; a parent through any child. */
    boolean userIn(JSONObject user, JSONObject filter) {
        if (!user.optString("role_id").equals("5")) return same(user, filter, CLASS);
        for (JSONObject kid : db.by("users", "parent_id", user.optString("id")))
            if (same(kid, filter, CLASS)) return true;
        return false;
    }

    List<JSONObject> studentsIn(JSONObject filter) {
        return db.where("users", u -> u.optString("role_id").equals("4") && same(u, filter, CLASS));
    }

    JSONObject studentRow(JSONObject u) throws JSONException {
        return obj("id", u.optString("id"), "name", db.fullName(u.optString("id")), "roll_no", u.optString("roll_no"),
                "user_image", u.optString("image"));
    }

    Set<String> subjectIds(SchoolServer.Req r) throws JSONException {
        List<JSONObject> cls = classes(r, "child_id");
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject s : db.where("subjects", o -> inClass(o, cls))) ids.add(s.optString("id"));
        return ids;
    }

    String subject(JSONObject o) {
        return db.name("subjects", o.optString("subject_id"), "subject_name");
    }

    String chapter(JSONObject o) {
        return db.name("chapters", o.optString("chapter_id"), "chapter_name");
    }

    /** Adds the medium, standard and semester names of a class row to an output row. */
    JSONObject classNames(JSONObject cls, JSONObject out) throws JSONException {
        return out.put("medium", db.name("mediums", cls.optString("medium_id"), "medium"))
                .put("standard", db.name("standards", cls.optString("standard_id"), "standard"))
                .put("semester", db.name("semesters", cls.optString("semester_id"), "semester"));
    }

    /** A row of one of these subjects, and of the requested subject_id if one is sent. */
    static boolean ofSubjects(SchoolServer.Req r, Set<String> subjects, JSONObject o) {
        return subjects.contains(o.optString("subject_id")) && eq(r.p("subject_id"), o.optString("subject_id"));
    }

    static Set<String> ids(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (Matcher m = Pattern.compile("\\d+").matcher(text); m.find(); ) out.add(m.group());
        return out;
    }

    // ---- login, session, profile, school ----

    JSONObject login(SchoolServer.Req r) throws JSONException {
        JSONObject u = SchoolServer.first(db.where("users", o -> o.optString("username").equals(r.p("username"))
                && o.optString("password").equals(r.p("password"))));
        if (u == null) return obj("code", 0, "message", "Invalid UserName And Password");
        if (!db.table("school").get(0).optString("school_key").equalsIgnoreCase(r.p("school_key")))
            return obj("code", 0, "message", "Invalid School Key");
        u.put("gcm_id", r.p("gcm_id"));
        return obj("code", 1, "message", "Login Successfully", "role_id", u.optInt("role_id"),
                "api_key", u.optString("api_key"), "user_id", u.optString("id"), "profile", u.optString("image"));
    }

    /** The badges are the menus of the user's unread messages. */
    JSONObject loggedIn(SchoolServer.Req r) throws JSONException {
        Set<String> menus = new LinkedHashSet<>();
        for (JSONObject m : db.by("messages", "user_id", r.me()))
            if (m.optString("read").equals("0") && !blank(m.optString("menu_id"))) menus.add(m.optString("menu_id"));
        JSONArray a = new JSONArray();
        for (String m : menus) a.put(obj("menu_id", Integer.parseInt(m)));
        return obj("code", 1, "message", "User Logged In",
                "appversion", db.table("school").get(0).optInt("appversion"), "result", a);
    }

    JSONObject userInfo(SchoolServer.Req r) throws JSONException {
        JSONObject o = pick(r.user, "id", "image", "first_name", "middle_name", "last_name", "dob", "gender", "email",
                "address", "mobile", "contact1", "blood_group", "school_id", "role_id", "gr_no", "prev_institution",
                "prev_year", "registration_date", "roll_no", "phone", "gardian_name", "gardian_occupation",
                "gardian_relation", "gardian_education", "gardian_mobile", "gardian_address", "gardian_email",
                "gardian_phone");
        o.put("code", 1).put("message", "Success").put("user_id", r.me()).put("status", "1");
        o.put("medium_name", db.name("mediums", r.user.optString("medium_id"), "medium"));
        o.put("standard_name", db.name("standards", r.user.optString("standard_id"), "standard"));
        o.put("semester_name", db.name("semesters", r.user.optString("semester_id"), "semester"));
        return o.put("division_name", db.name("divisions", r.user.optString("division_id"), "division"));
    }

    /** Fields left empty keep their value (the app's form starts empty); a dob is stored as dd-MM-yyyy. */
    JSONObject updateProfile(SchoolServer.Req r) throws JSONException {
        try {
            if (!r.p("dob").trim().isEmpty()) LocalDate.parse(r.p("dob").trim(), DMY);
        } catch (DateTimeParseException e) {
            return obj("code", 0, "message", "Please enter dob as dd-mm-yyyy");
        }
        for (String k : new String[]{"first_name", "middle_name", "last_name", "dob", "gender", "contact1", "address",
                "email"})
            if (!r.p(k).trim().isEmpty()) r.user.put(k, r.p(k).trim());
        return ok("Profile Updated Successfully");
    }

    JSONObject schoolDetail() throws JSONException {
        return pick(db.table("school").get(0), "school_name", "address", "description", "image1", "image2")
                .put("code", 1).put("message", "Success");
    }

    JSONObject admission(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "first_name", "date", "standard", "father_name", "address", "mobile");
        if (bad != null) return bad;
        db.insert("admission_requests", pick(r.p, "first_name", "middle_name", "last_name", "date", "board", "medium",
                "standard", "father_name", "address", "mobile").put("request_date", today()));
        return ok("Admission Request Sent Successfully");
    }

    /** Multipart upload, part "media"; the reply's image_path is the URL the file is served at. */
    JSONObject upload(SchoolServer.Req r) throws JSONException {
        if (r.media == null) return obj("code", 0, "message", "No file uploaded");
        return obj("code", 1, "message", "Image Uploaded Successfully",
                "image_path", new JSONArray().put(db.store(r.mediaName, r.media)));
    }

    // ---- subjects, homework ----

    JSONObject subjects(SchoolServer.Req r) throws JSONException {
        Set<String> ids = subjectIds(r);
        return list(db.where("subjects", o -> ids.contains(o.optString("id"))),
                o -> classNames(o, pick(o, "id", "subject_name")));
    }

    /** A parent sends no child: the homework of all the parent's children. */
    JSONObject homework(SchoolServer.Req r) throws JSONException {
        List<JSONObject> cls = classes(r, "child_id");
        return list(db.where("homework", o -> inClass(o, cls) && eq(r.p("subject_id"), o.optString("subject_id"))
                && eq(r.p("date"), o.optString("issue_date"))),
                o -> pick(o, "title", "description", "issue_date", "submit_date", "image")
                .put("subject_name", subject(o)).put("submitted_by", db.fullName(o.optString("teacher_id"))));
    }

    JSONObject insertHomework(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "standard_id", "division_id", "subject_id", "title", "description", "submit_date");
        if (bad != null) return bad;
        JSONObject o = pick(r.p, "standard_id", "semester_id", "division_id", "subject_id", "title", "description",
                "submit_date").put("medium_id", db.name("subjects", r.p("subject_id"), "medium_id"))
                .put("issue_date", today()).put("teacher_id", r.me()).put("image", r.p("image_path"));
        db.insert("homework", o);
        return ok("homework Added Successfully");
    }

    // ---- complaints ----

    /** An admin sees everyone's, filtered by the complainer's class and id; others see their own. */
    JSONObject complaints(SchoolServer.Req r) throws JSONException {
        boolean admin = r.role().equals("2");
        return list(db.where("complaints", o -> {
            String by = o.optString("c_id");
            JSONObject user = db.row("users", by);
            return (admin ? user != null && userIn(user, r.p) && eq(r.p("complain_by"), by) : by.equals(r.me()))
                    && eq(r.p("complain_type"), o.optString("complain_type")) && eq(r.p("date"), o.optString("date"));
        }), o -> pick(o, "id", "c_id", "subject", "massage", "date", "reply")
                .put("complain_type", db.name("complain_types", o.optString("complain_type"), "complain_type"))
                .put("complain_by", db.fullName(o.optString("c_id"))));
    }

    JSONObject insertComplaint(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "complain_type", "subject", "massage");
        if (bad != null) return bad;
        db.insert("complaints", pick(r.p, "complain_type", "subject", "massage").put("c_id", r.me())
                .put("date", today()).put("reply", ""));
        return ok("your complaint send successfully");
    }

    JSONObject addReply(SchoolServer.Req r) throws JSONException {
        JSONObject c = db.row("complaints", r.p("data_id"));
        JSONObject bad = missing(r, "reply");
        if (c == null || bad != null) return c == null ? noData() : bad;
        c.put("reply", r.p("reply").trim());
        notify(c.optString("c_id"), "Reply to your complaint: " + c.optString("subject"), "8");
        return ok("Reply Successfully");
    }

    void notify(String userId, String text, String menu) throws JSONException {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        db.insert("messages", obj("user_id", userId, "message", text, "time", now, "menu_id", menu, "read", "0"));
    }

    // ---- attendance ----

    JSONObject studentAttendance(SchoolServer.Req r) throws JSONException {
        List<JSONObject> s = students(r, "data_id");
        String id = s.isEmpty() ? "" : s.get(0).optString("id");
        JSONArray a = new JSONArray();
        for (JSONObject o : db.by("attendance", "student_id", id)) a.put(pick(o, "date", "is_present"));
        return a.length() == 0 ? noData() : obj("code", 1, "message", "Success", "result", obj("attendance", a));
    }

    JSONObject attendanceOf(String student, String date) {
        return SchoolServer.first(db.where("attendance",
                o -> o.optString("student_id").equals(student) && o.optString("date").equals(date)));
    }

    /** code 0 when the class has no attendance that day (the teacher then loads the class list). */
    JSONObject dayAttendance(SchoolServer.Req r) throws JSONException {
        List<JSONObject> taken = new ArrayList<>();
        for (JSONObject s : studentsIn(r.p)) if (attendanceOf(s.optString("id"), r.p("date")) != null) taken.add(s);
        return list(taken, s -> studentRow(s)
                .put("is_present", attendanceOf(s.optString("id"), r.p("date")).optString("is_present")));
    }

    /** Upsert by student and date. */
    JSONObject insertAttendance(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "date");
        if (bad != null) return bad;
        int i = 0;
        for (String id; !(id = r.p("students_attendance[" + i + "][student_id]")).isEmpty(); i++) {
            JSONObject a = attendanceOf(id, r.p("date"));
            if (a == null) a = db.insert("attendance", obj("student_id", id, "date", r.p("date")));
            a.put("is_present", r.p("students_attendance[" + i + "][is_present]"));
            JSONObject student = db.row("users", id);
            for (String k : CLASS) a.put(k, student == null ? r.p(k) : student.optString(k));
        }
        return i == 0 ? noData() : ok("Attendance Saved Successfully");
    }

    JSONObject classTeacher(SchoolServer.Req r) throws JSONException {
        if (!r.role().equals("3") || blank(r.user.optString("standard_id"))) return noData();
        return pick(r.user, CLASS).put("code", 1).put("message", "Success");
    }

    // ---- timetable ----

    /** Teacher rows: [start, end, standard, division, semester, subject]; others: [start, end, teacher, subject]. */
    JSONObject timetable(SchoolServer.Req r) throws JSONException {
        boolean teacher = r.role().equals("3");
        List<JSONObject> cls = students(r, "child_id");
        JSONObject result = new JSONObject();
        for (DayOfWeek d : DayOfWeek.values()) {
            String day = d.getDisplayName(TextStyle.FULL, Locale.US);
            JSONArray rows = new JSONArray();
            for (JSONObject o : db.where("timetable", o -> o.optString("day").equals(day)
                    && (teacher ? o.optString("teacher_id").equals(r.me()) : !cls.isEmpty() && inClass(o, cls)))) {
                JSONArray row = new JSONArray().put(o.optString("start")).put(o.optString("end"));
                if (teacher) row.put(db.name("standards", o.optString("standard_id"), "standard"))
                        .put(db.name("divisions", o.optString("division_id"), "division"))
                        .put(db.name("semesters", o.optString("semester_id"), "semester"));
                else row.put(db.fullName(o.optString("teacher_id")));
                rows.put(row.put(subject(o)));
            }
            if (rows.length() > 0) result.put(day, rows);
        }
        return result.length() == 0 ? obj("code", 0, "message", "Sorry NO data Found")
                : obj("code", 1, "message", "Success", "result", result);
    }

    JSONObject lookup(SchoolServer.Req r, String table, String field) throws JSONException {
        return list(db.where(table, o -> eq(r.p("medium_id"), o.optString("medium_id"))), o -> pick(o, "id", field));
    }

    // ---- exams and results ----

    JSONObject exams(SchoolServer.Req r) throws JSONException {
        List<JSONObject> cls = classes(r, "child_id");
        return list(db.where("exams", o -> inClass(o, cls)), o -> pick(o, "id", "title", "start_date", "end_date"));
    }

    JSONObject examDetails(SchoolServer.Req r) throws JSONException {
        return list(db.by("exam_details", "exam_id", r.p("data_id")),
                o -> pick(o, "start_time", "end_time", "total_marks", "passing_marks").put("subject_name", subject(o)));
    }

    /** Parents send no child: the results of all their children. */
    JSONObject results(SchoolServer.Req r) throws JSONException {
        List<JSONObject> s = students(r, "child_id");
        return list(db.where("results", o -> s.contains(db.row("users", o.optString("student_id")))), o -> {
            int got = 0, total = 0;
            for (JSONObject m : db.by("result_marks", "result_id", o.optString("id"))) {
                got += m.optInt("marks");
                total += m.optInt("total");
            }
            return pick(o, "id", "exam_title", "created_on").put("obtain_marks", String.valueOf(got))
                    .put("total_marks", String.valueOf(total))
                    .put("create_by_name", db.fullName(o.optString("created_by")));
        });
    }

    /** Only the subject objects, keyed "0", "1", ... (the app walks every top-level key). */
    JSONObject resultMarks(SchoolServer.Req r) throws JSONException {
        JSONObject o = new JSONObject();
        for (JSONObject m : db.by("result_marks", "result_id", r.p("data_id")))
            o.put(String.valueOf(o.length()), obj("subject_name", subject(m), "marks", m.optString("marks")));
        return o.length() == 0 ? noData() : o;
    }

    // ---- syllabus, chapters, practice test, study material, lesson plans ----

    JSONObject syllabus(SchoolServer.Req r) throws JSONException {
        return list(db.by("chapters", "subject_id", r.p("subject_id")), c -> {
            JSONObject o = pick(c, "chapter_name");
            JSONArray topics = new JSONArray();
            for (JSONObject t : db.by("topics", "chapter_id", c.optString("id"))) topics.put(pick(t, "topic_name"));
            return topics.length() == 0 ? o : o.put("topics", topics);
        });
    }

    /**
     * Chapters for the practice test. Request: api_key, subject_id (optional; without it the
     * chapters of every subject of the user's class, or of the child named by child_id).
     * Result rows: id, chapter_name, subject_name, medium, standard, semester.
     */
    JSONObject chapters(SchoolServer.Req r) throws JSONException {
        Set<String> subjects = subjectIds(r);
        return list(db.where("chapters", o -> ofSubjects(r, subjects, o)),
                o -> classNames(db.row("subjects", o.optString("subject_id")),
                        pick(o, "id", "chapter_name").put("subject_name", subject(o))));
    }

    /**
     * Questions for a practice test, drawn at random from the question table. Request: api_key,
     * chapter_id (comma-separated chapter ids), no_of_question (how many; all when empty).
     * Result rows: id, chapter_id, question, option_a..option_d, answer (the correct option's text),
     * solution (HTML, "<br>" when there is none).
     */
    JSONObject questions(SchoolServer.Req r) throws JSONException {
        Set<String> chapters = ids(r.p("chapter_id"));
        List<JSONObject> q = db.where("questions", o -> chapters.contains(o.optString("chapter_id")));
        Collections.shuffle(q);
        int n = r.p("no_of_question").matches("\\d+") ? Integer.parseInt(r.p("no_of_question")) : q.size();
        return list(q.subList(0, Math.min(n, q.size())), o -> pick(o, "id", "chapter_id", "question",
                "option_a", "option_b", "option_c", "option_d", "answer", "solution"));
    }

    /**
     * Study material of the user's class (a parent's child by child_id, else all children).
     * Request: api_key, subject_id (optional). Result rows: description, file (URL), submit_date,
     * chapter_name, submitted_by, subject_name.
     */
    JSONObject studyMaterial(SchoolServer.Req r) throws JSONException {
        Set<String> subjects = subjectIds(r);
        return list(db.where("study_material", o -> ofSubjects(r, subjects, o)),
                o -> pick(o, "description", "file", "submit_date").put("chapter_name", chapter(o))
                        .put("submitted_by", db.fullName(o.optString("teacher_id"))).put("subject_name", subject(o)));
    }

    static String month(JSONObject lesson) {
        return LocalDate.parse(lesson.optString("date")).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
    }

    JSONObject lessonMonths(SchoolServer.Req r) throws JSONException {
        Set<String> subjects = subjectIds(r);
        List<JSONObject> plans = db.where("lesson_plans", o -> subjects.contains(o.optString("subject_id")));
        plans.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (JSONObject o : plans) months.putIfAbsent(month(o), obj("lesson_month", month(o)));
        return list(new ArrayList<>(months.values()), o -> o);
    }

    JSONObject lessonPlan(SchoolServer.Req r) throws JSONException {
        return list(db.where("lesson_plans", o -> o.optString("subject_id").equals(r.p("subject_id"))
                && month(o).equals(r.p("month"))), o -> pick(o, "topic_name", "date").put("chapter_name", chapter(o)));
    }

    // ---- calendar, messages, circulars, leaves, gallery ----

    /** Always code 1: the app redraws the month only then. */
    JSONObject calendar(SchoolServer.Req r) throws JSONException {
        List<JSONObject> days = db.where("holidays", o -> {
            LocalDate d = LocalDate.parse(o.optString("date"));
            return String.valueOf(d.getMonthValue()).equals(r.p("month").replaceFirst("^0", ""))
                    && String.valueOf(d.getYear()).equals(r.p("year"));
        });
        days.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        JSONArray a = new JSONArray();
        for (JSONObject o : days) a.put(pick(o, "holiday_name")
                .put("date", LocalDate.parse(o.optString("date")).format(DMY)));
        return obj("code", 1, "message", "Success", "result", a);
    }

    /** The messages of the user that user_id names, who must be the key's user; newest first;
     *  listing marks them read, which clears their badges. */
    JSONObject messages(SchoolServer.Req r) throws JSONException {
        List<JSONObject> mine = db.by("messages", "user_id", r.p("user_id").equals(r.me()) ? r.me() : "");
        mine.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        JSONObject reply = list(mine, o -> pick(o, "message", "time"));
        for (JSONObject o : mine) o.put("read", "1");
        return reply;
    }

    /** The admin filters by class, roles ("5,4,3") and date; others get those addressed to their role and class. */
    JSONObject circulars(SchoolServer.Req r) throws JSONException {
        boolean admin = r.role().equals("2");
        Set<String> want = admin ? ids(r.p("role_id")) : Collections.singleton(r.role());
        return list(db.where("circulars", o -> {
            Set<String> to = ids(o.optString("role_ids"));
            boolean roleOk = want.isEmpty() || to.isEmpty() || !Collections.disjoint(want, to);
            return roleOk && (admin ? same(o, r.p, CLASS) && eq(r.p("date"), o.optString("date")) : userIn(r.user, o));
        }), o -> pick(o, "msg", "date", "file"));
    }

    JSONObject insertLeave(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "title", "description", "start_date", "end_date");
        if (bad != null) return bad;
        JSONObject row = db.insert("leaves", obj("user_id", r.me(), "title", r.p("title"), "desc",
                r.p("description"), "sdate", r.p("start_date"), "edate", r.p("end_date"), "status", "0"));
        return ok("Leave Added Successfully").put("result", new JSONArray().put(pick(row, "title", "desc",
                "sdate", "edate", "status")));
    }

    /** The school's albums, and those of a class for its own students (a parent's chosen child). */
    JSONObject albums(SchoolServer.Req r) throws JSONException {
        List<JSONObject> cls = classes(r, "child_id");
        return list(db.where("albums", o -> inClass(o, cls)), o -> pick(o, "id", "album_name", "cover_image"));
    }

    /** Form POST: album_name and cover_image / gallery_image_thumb as base64 JPEG (with line breaks). */
    JSONObject insertGallery(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "album_name", "cover_image");
        if (bad != null) return bad;
        String cover = db.store("album.jpg", Base64.getMimeDecoder().decode(r.p("cover_image")));
        String thumb = r.p("gallery_image_thumb").isEmpty() ? cover
                : db.store("album_thumb.jpg", Base64.getMimeDecoder().decode(r.p("gallery_image_thumb")));
        JSONObject album = db.insert("albums", obj("album_name", r.p("album_name").trim(), "cover_image", cover));
        db.insert("gallery_images", obj("album_id", album.optString("id"), "image_url", cover, "thumb_url", thumb));
        return ok("Album Created Successfully");
    }

    // ---- period details ----

    JSONObject periods(SchoolServer.Req r) throws JSONException {
        List<JSONObject> cls = classes(r, "child_id");
        return list(db.where("period_details", o -> inClass(o, cls) && eq(r.p("date"), o.optString("date"))
                && eq(r.p("subject_id"), o.optString("subject_id"))),
                o -> pick(o, "id", "description", "image", "optional", "date")
                .put("time_table_detail_id", o.optString("period_id")).put("subject_name", subject(o))
                .put("submitted_by", db.fullName(o.optString("teacher_id"))));
    }

    /** Insert (row null) or update; a class has one entry per date and period. */
    JSONObject savePeriod(SchoolServer.Req r, JSONObject row) throws JSONException {
        JSONObject bad = missing(r, "standard_id", "division_id", "period_id", "subject_id", "date");
        if (bad != null) return bad;
        if (!db.where("period_details", o -> o != row && same(o, r.p, CLASS) && o.optString("date").equals(r.p("date"))
                && o.optString("period_id").equals(r.p("period_id"))).isEmpty())
            return obj("code", 0, "message", "Sorry Period detail is already exist");
        JSONObject o = row != null ? row : db.insert("period_details", obj("teacher_id", r.me()));
        for (String k : new String[]{"medium_id", "standard_id", "semester_id", "division_id", "period_id",
                "subject_id", "optional", "description", "date"}) o.put(k, r.p(k));
        o.put("image", r.p("image_path"));
        return ok(row == null ? "Period Detail Added Successfully" : "Period Detail Updated Successfully");
    }

    /** Only api_key and data_id: delete; otherwise update. */
    JSONObject updatePeriod(SchoolServer.Req r) throws JSONException {
        JSONObject row = db.row("period_details", r.p("data_id"));
        if (row == null) return noData();
        if (r.p.length() > 2) return savePeriod(r, row);
        db.table("period_details").remove(row);
        return ok("Period Detail Deleted Successfully");
    }

    // ---- fees ----

    List<JSONObject> payments(JSONObject fee) {
        return db.by("payments", "fee_id", fee.optString("id"));
    }

    static long sum(List<JSONObject> rows, String field) {
        long s = 0;
        for (JSONObject o : rows) s += o.optLong(field);
        return s;
    }

    /** One object per term, always with "payment"; "unpaid" only when something is due. */
    JSONObject feeStatus(SchoolServer.Req r) throws JSONException {
        List<JSONObject> s = students(r, "data_id");
        String id = s.isEmpty() ? "" : s.get(0).optString("id");
        return list(db.by("fees", "student_id", id), f -> {
            JSONArray paid = new JSONArray();
            for (JSONObject p : payments(f)) paid.put(pick(p, "receive_amount", "date", "payment_by"));
            long due = f.optLong("total") - sum(payments(f), "receive_amount");
            JSONObject o = pick(f, "term", "total", "due_date").put("payment", paid);
            return due > 0 ? o.put("unpaid", String.valueOf(due)) : o;
        });
    }

    List<JSONObject> feesOfClass(SchoolServer.Req r) {
        List<JSONObject> studs = studentsIn(r.p);
        return db.where("fees", f -> eq(r.p("year"), f.optString("year"))
                && eq(r.p("user_id"), f.optString("student_id"))
                && studs.contains(db.row("users", f.optString("student_id"))));
    }

    /** Totals of the chosen class/student/year; paid counts payments in the date range. */
    JSONObject feeStatusAdmin(SchoolServer.Req r) throws JSONException {
        List<JSONObject> fees = feesOfClass(r);
        if (fees.isEmpty()) return noData();
        long total = sum(fees, "total"), paid = 0, unpaid = total;
        for (JSONObject f : fees)
            for (JSONObject p : payments(f)) {
                String d = p.optString("date");
                unpaid -= p.optLong("receive_amount");
                if ((r.p("start_date").isEmpty() || d.compareTo(r.p("start_date")) >= 0)
                        && (r.p("end_date").isEmpty() || d.compareTo(r.p("end_date")) <= 0))
                    paid += p.optLong("receive_amount");
            }
        return obj("code", 1, "message", "Success", "result", obj("total_fee", String.valueOf(total),
                "total_paid", String.valueOf(paid), "total_unpaid", String.valueOf(unpaid)));
    }

    /** Collected on the date (all dates when empty); no payment gives "Sorry No Data Found". */
    JSONObject feeReport(SchoolServer.Req r) throws JSONException {
        List<JSONObject> paid = new ArrayList<>();
        for (JSONObject f : feesOfClass(r))
            for (JSONObject p : payments(f)) if (eq(r.p("date"), p.optString("date"))) paid.add(p);
        return paid.isEmpty() ? noData() : obj("code", 1, "message", "Success",
                "result", obj("total_paid", String.valueOf(sum(paid, "receive_amount"))));
    }

    // ---- admin messages ----

    /** Users of the roles in role_id ("[5, 4, 3]") in the chosen class; user_id narrows to one. */
    List<JSONObject> recipients(SchoolServer.Req r) {
        Set<String> roles = ids(r.p("role_id"));
        return db.where("users", u -> roles.contains(u.optString("role_id")) && userIn(u, r.p)
                && eq(r.p("user_id"), u.optString("id")));
    }

    JSONObject sendMessage(SchoolServer.Req r) throws JSONException {
        JSONObject bad = missing(r, "description");
        if (bad != null) return bad;
        List<JSONObject> to = recipients(r);
        for (JSONObject u : to) notify(u.optString("id"), r.p("description").trim(), "0");
        return to.isEmpty() ? noData() : ok("Message Send Successfully");
    }

    // ---- food, bus ----

    /** Today's rows (day empty = every day), grouped by meal time. */
    JSONObject foodMenu() throws JSONException {
        String day = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        Map<String, JSONArray> meals = new LinkedHashMap<>();
        for (JSONObject o : db.where("food_menu", o -> eq(o.optString("day"), day)))
            meals.computeIfAbsent(o.optString("foodtime"), k -> new JSONArray()).put(pick(o, "foodname", "cal"));
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONArray> e : meals.entrySet())
            rows.add(obj("foodtime", e.getKey(), "menu", e.getValue()));
        return list(rows, o -> o);
    }

    /** The bus of the user (a parent's: of the first child), its driver and, when asked, its position. */
    JSONObject vehicle(SchoolServer.Req r, boolean withPosition) throws JSONException {
        List<JSONObject> s = students(r, "child_id");
        JSONObject holder = r.role().equals("5") && !s.isEmpty() ? s.get(0) : r.user;
        JSONObject v = db.row("vehicles", holder.optString("vehicle_id"));
        if (v == null) return noData();
        JSONObject o = obj("vihical_data", pick(v, "vihical_number", "vihical_type", "tracking_device_number",
                "number_seat", "fuel_type"), "driver_data", pick(db.row("drivers", v.optString("driver_id")),
                "first_name", "middle_name", "last_name", "licence_number", "contact_number", "address", "image_url",
                "driving_licence_image"));
        JSONObject pos = db.position(v.optString("tracking_device_number"));
        if (withPosition && pos != null)
            o.put("vihical_lat_long_data", obj("gt_date_time", pos.optString("gt"),
                    "tracking_device_number", v.optString("tracking_device_number"),
                    "latitude", pos.optString("mlat"), "longitude", pos.optString("mlng")));
        return list(Collections.singletonList(o), x -> x);
    }
}
