package com.zenrelio.dllw;

import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.db.DataObjectDao;

/** A user as the app keeps one after a login: the row with id 1, handed to App. */
public final class SignedIn {

    public static UserLosingweightInfo user() {
        UserLosingweightInfo user = new UserLosingweightInfo();
        user.setId(1);
        user.userId = 1001;
        user.userName = "13800000000";
        user.nickName = "Tester";
        user.weighToday = "N";
        user.lossweightUser = "Y";
        user.lossweightUserStatus = "IN";
        user.sex = "1";
        user.height = 170;
        user.birthYear = 1990;
        user.birthMonth = 5;
        user.birthDay = 20;
        user.weightInitial = 80000;
        user.weightNow = 78000;
        user.weightAim = 70000;
        user.classId = 7;
        user.startTime = "2026-12-01";
        user.endTime = "2026-12-31";
        DataObjectDao.getInstance().saveWithMode(user, 0);
        App.getInstance().setUserInfo(user);
        return user;
    }

    private SignedIn() {
    }
}
