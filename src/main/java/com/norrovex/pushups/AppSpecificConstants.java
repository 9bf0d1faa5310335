/*
 * Static seed data for the first-run database fill in AppFirstScreenActivity's MyTask, which reads
 * every table except exerciseType and builtin_newexercises. Numeric exercise and workout values
 * are kept as strings and parsed while seeding, so a malformed cell fails at install time, not at
 * compile time. The challenge tables are parallel arrays indexed [category][challenge]; each
 * challenge is built from the same position in every one of them. builtin_challenges_images is
 * indexed by challenge position alone, so all categories share it.
 */
package com.norrovex.pushups;

/**
 * Column order matters: exercises are read by position 0 to 7, and each workout row gives its name
 * and intensity before its "exerciseid,reps target,break length" entries. For example, category 0,
 * position 2 combines progresstype "progressive", length 60, target 50, intensity "Advanced" and
 * image "pushups_challenge3" into "Reach 50 pushups in 60 Days". Adding a challenge means adding a
 * value at the same position in every parallel row and in the images array. Adding an exercise
 * means appending a row, because workout entries refer to exercises by their 1-based row order.
 */
public class AppSpecificConstants
{
    /**
     * Public, static and not final, so any code can read or reassign this value at run time.
     */
    public static String exerciseType = "pushup";

    // Using a 2-dimensional array here like this: new String[exercisekey][]{value0, value1, value2, value3}

    // ****** New Exercises ******

    public static String[][] builtin_newexercises = new String[][]{
    };

    // ****** Exercises ******
    // builtin_exercises[exercisekey][]{value0, value1, value2}, {asset name, name, targetmuscle, exercise type, intensity, starting position, default speed, default tempo}
    public static String[][] builtin_exercises = new String[][]{

            // Beginner                             //
            {"pushups_knee", "knee pushups", "chest", "pushups", "1", "2", "1", "2"},
            {"pushups_classic", "classic pushups", "chest", "pushups", "1", "2", "1", "2"},
            {"pushups_narrow", "narrow pushups", "chest", "pushups", "1", "2", "1", "2"},
            {"pushups_wide", "wide pushups", "chest", "pushups", "1", "2", "1", "2"},

            // Intermediate                         //
            {"pushups_decline", "decline pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_decline_narrow", "decline narrow pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_decline_wide", "decline wide pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_shoulder", "shoulder pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_raisedleg_left", "raised-leg(Left) pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_raisedleg_right", "raised-leg(Right) pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_reverse", "reverse pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_staggered_left", "staggered(Left) pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_staggered_right", "staggered(Right) pushups", "chest", "pushups", "2", "2", "1", "2"},
            {"pushups_sweep", "sweep pushups", "chest", "pushups", "2", "2", "1", "2"},

            // Hard                                 //
            {"pushups_clap", "clap pushups", "chest", "pushups", "3", "2", "1", "2"},
            {"pushups_upsidedown", "upside-down pushups", "chest", "pushups", "3", "2", "1", "2"},
            {"pushups_singlehand_left", "single-hand(Left) pushups", "chest", "pushups", "3", "2", "1", "2"},
            {"pushups_singlehand_right", "single-hand(Right) pushups", "chest", "pushups", "3", "2", "1", "2"},
    };


    // ****** Workouts ******
    // builtin_workouts[workout_id][]{value0 = name, value1 = intensity, value2... = "exerciseid,reps target,break length"}
    public static String[][] builtin_workouts =
    {
            // Beginner
            {"Starter Workout", "Beginner", "2,5,10", "1,5,10", "3,5,30", "2,5,10", "1,5,10", "3,5,30", "2,5,10", "1,5,10", "3,5,0"},
            {"Trainee Workout", "Beginner", "2,6,10", "4,7,10", "5,6,30", "7,5,10", "4,7,10", "6,6,30", "2,5,10", "7,7,10", "1,6,0"},
            {"Learner Workout", "Beginner", "5,7,10", "1,8,10", "7,10,30", "2,8,10", "6,8,10", "7,10,30", "1,8,10", "1,6,10", "2,5,0"},

            // Intermediate
            {"Mid-Level Workout", "Intermediate", "4,10,10", "5,12,10", "6,14,30", "7,7,10", "8,8,10", "6,10,30", "5,8,10", "7,8,10", "3,8,0"},
            {"100 Reps Workout", "Intermediate", "2,8,0", "6,7,0", "5,7,30", "7,10,0", "4,8,0", "1,6,30", "2,7,0", "4,8,0", "1,8,30", "3,8,0", "5,6,0", "2,7,30", "4,5,0", "5,5,0"},
            {"Shredded Body", "Intermediate", "2,20,0", "4,20,0", "7,15,20", "7,15,0", "2,15,0", "4,20,20", "1,15,0", "5,15,0", "6,15,0"},

            // Advanced
            {"Short-Breaks 200 Workout", "Advanced", "11,30,0", "2,25,0", "4,25,5", "7,15,0", "3,15,0", "14,25,5", "11,25,0", "1,15,0", "5,25,5"},
            {"High Intensity Workout", "Advanced", "8,30,20", "4,30,0", "3,15,0", "3,15,0", "2,30,20", "1,30,0", "7,15,0", "1,30,0", "4,30,0"},
            {"Swole Muscle Workout", "Advanced", "18,28,0", "11,30,20", "4,30,0", "7,15,0", "3,15,0", "2,30,20", "1,30,0", "6,14,0", "5,30,0", "6,28,0"},

            // Pro
            {"Cardio Muscles", "Pro", "11,30,0", "6,15,0", "2,30,0", "3,15,0", "2,30,0", "1,16,0", "2,14,0", "4,20,0", "5,30,0", "11,30,0", "6,10,0", "3,30,0"},
            {"Muscle Blasting Workout", "Pro", "5,15,0", "8,18,0", "3,28,0", "2,30,20", "4,30,0", "7,15,0", "3,15,0", "7,30,20", "1,30,0", "6,14,0", "5,30,0", "4,30,0"},
            {"Savage Workout", "Pro", "1,15,0", "6,20,0", "3,30,0", "2,30,20", "3,30,0", "8,15,0", "3,15,0", "2,30,20", "1,30,0", "6,15,0", "1,30,0", "7,30,0"},
            {"Spartan Workout 300", "Pro", "4,25,0", "9,20,0", "4,30,0", "6,30,20", "4,30,0", "8,15,0", "4,15,0", "7,30,20", "5,30,0", "6,15,0", "8,30,0", "7,30,0"}

    };


    // ****** Challenges ******

    // builtin_challenges_progresstype[categories][]{value0 = progresstype, ...}
    public static String builtin_challenges_progresstype[][] =
    {
        {"progressive", "progressive", "progressive", "progressive",
        "constant", "constant", "constant", "constant"
        }
    };

    // builtin_challenges_length[categories][]{value0 = length, ...}, in days
    public static Integer builtin_challenges_length[][] =
    {
        {15, 30, 60, 90,
        365, 365, 365, 365
        }
    };

    // builtin_challenges_target[categories][]{value0 = target, ...}
    public static Integer builtin_challenges_target[][] =
    {
        {15, 30, 50, 100,
        30, 50, 100, 200
        }
    };

    // builtin_challenges_intensity[categories][]{value0 = intensity, ...}
    public static String[][] builtin_challenges_intensity =
    {
        {"Beginner", "Intermediate", "Advanced", "Pro",
        "Beginner", "Intermediate", "Advanced", "Pro"
        }
    };

    // builtin_challenges_images[]{value0 = image asset, ...}
    public static String[] builtin_challenges_images =
    {
        "pushups_challenge1", "pushups_challenge2", "pushups_challenge3", "pushups_challenge4",
        "pushups_challenge5", "pushups_challenge6", "pushups_challenge7", "pushups_challenge8"
    };

    // builtin_challenges_categories[categories][]{Category, Name, Image}
    public static String builtin_challenges_categories[][] =
    {
        {"pushups", "PUSHUPS", "challenge1"}
    };



}
