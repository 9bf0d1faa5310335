/*
 * Gathers the fixed strings and numbers the app shares: request and endpoint names for its server,
 * validation regexes for user input, share targets, activity and progress type keys, and UI
 * labels. There are no methods; the two photo URLs are built once, when the class initialises, by
 * joining the server root, the API prefix and a query path. Some keys share a value, such as the
 * two "progressive" constants, so code that compares strings cannot tell them apart.
 */
package com.norrovex.pushups.helpers;

/**
 * Values used throughout the application.
 */
public class Constants {
    public static final String UPDATE_MESSAGE_INTENT = "UPDATE_MESSAGE_INTENT";
    public static final String UPDATE_MESSAGE_EXTRA = "UPDATE_MESSAGE_EXTRA";
    public static final String WARNING_UPDATE_MESSAGE = "WARNING_UPDATE";
    public static final String FORCE_UPDATE_MESSAGE = "FORCE_UPDATE";
    public static final String PRIVACY_POLICY_URL = "https://fitness-site.example//privacy-policy.php";
    public static final String GETAPPS_REQUEST = "getapps";
    public static final String TAG = "ExampleCo";
    public static final String companyname = "ExampleCo";
    public static final String CHECKUSERNAME_REQUEST = "checkusername";
    public static final String SIGNUP_REQUEST = "signup";
    public static final String LOGIN_REQUEST = "login";
    public static final String PASSRESET_REQUEST = "resetpass";
    public static final String UPDATEPROFILEINFO_REQUEST = "updateprofileinfo";
    public static final String PHOTOUPLOAD_REQUEST = "uploadphoto";
    public static final String SAVEWORKOUT_REQUEST = "saveworkout";
    public static final String DELETEWORKOUT_REQUEST = "deleteworkout";
    /**
     * Accepts 3 to 20 characters drawn from ASCII letters and digits, code points U+00C0 to
     * U+00FF, space, dot, underscore and hyphen, so "ab" fails and "Leg Day" passes.
     */
    public static final String TITLE_PATTERN = "^[\\.a-zA-Z\u00c0-\u00ff0-9 _-]{3,20}$";
    /**
     * Java's dot excludes line terminators by default, so a description passes only when it is 10
     * to 1000 characters on a single line; the shorter variant below keeps the same rule with a
     * cap of 200.
     */
    public static final String DESCRIPTION_PATTERN = "^.{10,1000}$";
    public static final String DESCRIPTION_PATTERN2 = "^.{10,200}$";
    /**
     * Any 5 to 30 characters except line terminators; no particular character class is required.
     */
    public static final String PASSWORD_PATTERN = "^.{5,30}$";
    /**
     * 4 to 10 ASCII letters, digits, underscores or hyphens, so "joe" is too short and "joe.smith"
     * fails on the dot.
     */
    public static final String USERNAME_PATTERN = "^[a-zA-Z0-9_-]{4,10}$";
    /**
     * One to three digits, so 0 to 999, with leading zeros such as "007" also accepted; signs and
     * decimals fail.
     */
    public static final String REPS_PATTERN = "^[0-9]{1,3}$";
    public static final String website_name = "FitnessSite.example";
    public static final String no_internet_connectivity = "No internet connectivity.";
    public static final String ACCESS_DENIED = "Access Denied";
    public static final int resultOK = 1;
    public static final int resultError = 0;
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String INSTAGRAM = "Instagram";
    public static final String EMAIL = "Email";
    public static final String OTHERAPPS = "Other Apps";
    public static final int MIN_MAX_OFFSET = 5;
    public static final String GA_ADD_NOTE = "Add Note";
    public static final String GA_PRIVACY_POLICY = "Privacy Policy";
    public static final int progress = 2;
    /**
     * Zero duration in two-digit hours, minutes and seconds form.
     */
    public static final String DURATION_ZERO = "00:00:00";
    public static final String CONSTANT_PROGRESSTYPE = "constant";
    public static final String PROGRESSIVE_PROGRESSTYPE = "progressive";
    public static final String VARYING_PROGRESSTYPE = "varying";
    public static final int num_columns_exercises = 2;
    public static final String hint_numberofreps = "Reps";
    /**
     * Not final, unlike its neighbours, so a reassignment anywhere changes the value every later
     * reader sees.
     */
    public static float default_fontsize_increment = 10;

    /**
     * Ends with a slash, so appending API_BASE_URL gives a single separator before the API path,
     * as the photo URLs below do.
     */
    public static final String SERVER_URL = "https://fitness-site.example/";
    public static final String API_BASE_URL = "api/";

    public static final String PHOTOUPLOAD_API = "upload";
    public static final String SIGNUP_API = "signup";
    public static final String LOGIN_API = "login";
    public static final String APPS_API = "apps";
    public static final String PASSRESETREQUEST_API = "passresetrequest";
    public static final String USER_API = "user";
    public static final String WORKOUT_API = "workout";

    public static final String PROGRESSIVE_CHALLENGE = "progressive";
    public static final String ACTIVITY_TYPE_PUSHUP = "pushup";
    public static final String ACTIVITY_TYPE_PULLUP = "pullup";
    public static final String ACTIVITY_TYPE_SQUAT = "squat";
    public static final String ACTIVITY_TYPE_ABS = "abs";
    public static final String ACTIVITY_TYPE_RUNNING = "running";
    public static final String ACTIVITY_TYPE_WALKING = "walking";
    public static final String ADDEXERCISE_ACTION = "addexercisetoworkout";
    public static final String SELECTCHALLENGEEXERCISES = "selectchallengeexercises";
    public static final String ADDNOTE_ACTION = "addnotetoexercise";
    public static final String PHOTOTYPE_USER = "user";

    /**
     * Ends with an open id parameter that a caller completes, so PHOTO_URL + 42 asks for photo 42
     * at original size; PROFILEPHOTO_URL does the same for a user's thumbnail.
     */
    public static final String PHOTO_URL = SERVER_URL + API_BASE_URL + "showphoto?t=photo&s=original&id=";
    public static final String PROFILEPHOTO_URL = SERVER_URL + API_BASE_URL + "showphoto?t=user&s=thumb&id=";

    public static final String personProjection = ":(first-name,last-name,location,headline,picture-url)";
    public static final String personByIdBaseUrl = "https://api.linkedin.com/v1/people/id=";
    public static final String linkedInShareBaseUrl = "https://api.linkedin.com/v1/people/~/shares";

    public static final String BITLY_BASE_URL = "https://api-ssl.bitly.com";
    public static final String BITLY_SHORTEN_URL =
            "/v3/shorten?domain=bit.ly&format=json&access_token=YOUR_BITLY_ACCESS_TOKEN";

    public static final String FEMALE = "female";
    public static final String MALE = "male";
}
