package view;

import android.os.Bundle;

import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;

import java.util.List;

/**
 * Coach screen with the latest message boards.
 */
public interface CoachView {
    void showToast(int resId);
    void closeProgressDialog();
    void showMessages(List<UserMessageBoard> messageBoards);
    void startPage(Bundle bundle);
}
