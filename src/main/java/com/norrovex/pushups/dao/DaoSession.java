/*
 * Builds and holds one instance of each of the nine DAOs over the shared database and exposes them
 * through getters. For every DAO the constructor follows the same four steps. It clones the
 * master's config, initializes the identity scope of the chosen type on the clone, constructs the
 * DAO with this session, and registers it under its entity class. That registration lets the base
 * session's generic entity methods find the matching DAO. Instances are normally obtained from
 * DaoMaster.newSession, which passes in the master's config map.
 */
package com.norrovex.pushups.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Session over the DAOs, with their identity scopes. */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor, so every getter call returns the same DAO for the
     * session's lifetime.
     */
    private final SettingDao settingDao;
    private final ExerciseDao exerciseDao;
    private final WorkoutDao workoutDao;
    private final WorkoutExerciseDao workoutExerciseDao;
    private final ChallengeDao challengeDao;
    private final ChallengeCategoryDao challengeCategoryDao;
    private final NoteDao noteDao;
    private final CompanyAppDao companyAppDao;
    private final FirebaseNotificationDao firebaseNotificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope rather than one shared through the
        // master map. get returns null, and clone then throws, if SettingDao was not registered in
        // DaoMaster.
        DaoConfig settingDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        // Runs before the DAO is constructed, so the DAO is built from a config whose scope is
        // already set.
        settingDaoConfig.initIdentityScope(type);
        settingDao = new SettingDao(settingDaoConfig, this);
        // Registering under Setting.class lets base-session calls such as insert(entity) pick this
        // DAO from the entity's class.
        registerDao(Setting.class, settingDao);

        // The remaining DAOs follow the same clone, scope, construct and register steps, all with
        // the same scope type.
        DaoConfig exerciseDaoConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseDaoConfig.initIdentityScope(type);
        exerciseDao = new ExerciseDao(exerciseDaoConfig, this);
        registerDao(Exercise.class, exerciseDao);

        DaoConfig workoutDaoConfig = daoConfigMap.get(WorkoutDao.class).clone();
        workoutDaoConfig.initIdentityScope(type);
        workoutDao = new WorkoutDao(workoutDaoConfig, this);
        registerDao(Workout.class, workoutDao);

        DaoConfig workoutExerciseDaoConfig = daoConfigMap.get(WorkoutExerciseDao.class).clone();
        workoutExerciseDaoConfig.initIdentityScope(type);
        workoutExerciseDao = new WorkoutExerciseDao(workoutExerciseDaoConfig, this);
        registerDao(WorkoutExercise.class, workoutExerciseDao);

        DaoConfig challengeDaoConfig = daoConfigMap.get(ChallengeDao.class).clone();
        challengeDaoConfig.initIdentityScope(type);
        challengeDao = new ChallengeDao(challengeDaoConfig, this);
        registerDao(Challenge.class, challengeDao);

        DaoConfig challengeCategoryDaoConfig = daoConfigMap.get(ChallengeCategoryDao.class).clone();
        challengeCategoryDaoConfig.initIdentityScope(type);
        challengeCategoryDao = new ChallengeCategoryDao(challengeCategoryDaoConfig, this);
        registerDao(ChallengeCategory.class, challengeCategoryDao);

        DaoConfig noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);
        noteDao = new NoteDao(noteDaoConfig, this);
        registerDao(Note.class, noteDao);

        DaoConfig companyAppDaoConfig = daoConfigMap.get(CompanyAppDao.class).clone();
        companyAppDaoConfig.initIdentityScope(type);
        companyAppDao = new CompanyAppDao(companyAppDaoConfig, this);
        registerDao(CompanyApp.class, companyAppDao);

        DaoConfig firebaseNotificationDaoConfig = daoConfigMap.get(FirebaseNotificationDao.class).clone();
        firebaseNotificationDaoConfig.initIdentityScope(type);
        firebaseNotificationDao = new FirebaseNotificationDao(firebaseNotificationDaoConfig, this);
        registerDao(FirebaseNotification.class, firebaseNotificationDao);
    }

    /**
     * Returns the instance built in the constructor; it shares its identity scope with no other
     * session.
     */
    public SettingDao getSettingDao() {
        return settingDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public WorkoutDao getWorkoutDao() {
        return workoutDao;
    }

    public WorkoutExerciseDao getWorkoutExerciseDao() {
        return workoutExerciseDao;
    }

    public ChallengeDao getChallengeDao() {
        return challengeDao;
    }

    public ChallengeCategoryDao getChallengeCategoryDao() {
        return challengeCategoryDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public CompanyAppDao getCompanyAppDao() {
        return companyAppDao;
    }

    public FirebaseNotificationDao getFirebaseNotificationDao() {
        return firebaseNotificationDao;
    }

}
