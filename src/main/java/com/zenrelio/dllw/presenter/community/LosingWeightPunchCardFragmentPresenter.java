/*
 * Drives the punch-card feed fragment. It loads forum pages, today's punch status and unread
 * message state through ForumDetailModel. It also walks the user from choosing a punch type, to
 * picking a camera or album image, to opening the edit screen. setContext must run before any
 * dialog or intent work, because it builds the punch-type dialog from an Activity context and
 * starts the first status load. Callbacks that reach the fragment check it for null, so they leave
 * it alone after clearContext. A like is sent to the server and mirrored in the local list within
 * the same call.
 */
package com.zenrelio.dllw.presenter.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.ForumCardDetailActivity;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.fragments.losingweight.PunchCardFragment;
import com.zenrelio.dllw.model.community.CardCommentModel;
import com.zenrelio.dllw.model.community.ForumDetailModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.imagepicker.activities.PhotoSelectorActivity;
import com.zenrelio.imagepicker.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import picker.RequestCodes;

public class LosingWeightPunchCardFragmentPresenter extends BasePresenter implements ForumDetailModel.ForumDetailCallback {
    /**
     * Today's punch flags, set only by onMarkLoaded; the type dialog ignores taps on breakfast,
     * lunch or supper once its flag is true.
     */
    public boolean breakfastPunched;
    public boolean lunchPunched;
    public boolean supperPunched;
    public boolean extraPunched;
    private ForumDetailModel punchCardModel;
    private Dialog punchDialog;
    private Dialog selectorDialog;
    /**
     * Overlays in the punch dialog, shown for meals already punched; they exist only after
     * createPunchDialog has run.
     */
    private View disableBreakfast;
    private View disableLunch;
    private View disableSupper;
    private PunchCardFragment fragment;
    /**
     * Cached count, shown again when refreshUnread is called inside its five-minute window.
     */
    private int unreadCount;
    private long lastRefreshTime;
    private ArrayList<String> selectedImages = new ArrayList<>();
    private String imageUri;
    private boolean refreshing;
    private boolean noMoreData;
    private List<Forums> forums;
    /**
     * Punch type chosen in the dialog (0 sport, 1 breakfast, 2 lunch, 3 supper, 4 extra), passed
     * on to the edit screen.
     */
    private int forumType;
    /**
     * Paging cursor holding the last loaded forum's id; 0 means the first page.
     */
    private int lastForumId;
    private CardCommentModel forumLikeModel;

    public LosingWeightPunchCardFragmentPresenter(PunchCardFragment fragment, Bundle bundle) {
        noMoreData = false;
        forums = new ArrayList<>();
        restoreArguments(bundle);
        this.fragment = fragment;
        // The models are built before any context exists; setContext must still run before dialogs
        // or intents are used.
        initModels();
    }

    @Override
    public void onForumsLoaded(Forums.ForumResponse r) {
        if (fragment == null) {
            return;
        }
        // An empty or missing page ends paging and leaves the current list as it was.
        if (r.forums == null || r.forums.size() == 0
        ) {
            noMoreData = true;
            fragment.enableLoadMore(false);
            fragment.onRefreshComplete();
            fragment.closeProgressDialog();
            return;
        }
        // refreshing is true when the request started from cursor 0, so the first page replaces
        // the list.
        if (refreshing) {
            forums.clear();
        }
        forums.addAll(r.forums);
        // Pages hold 20 items: 20 forums keep load-more on, while 7 turn it off and make
        // refreshForums a no-op.
        if (r.forums.size() < 20) {
            noMoreData = true;
            fragment.enableLoadMore(false);
        } else {
            fragment.enableLoadMore(true);
        }
        fragment.onRefreshComplete();
        if (r.forums.size() > 0) {
            // The next request continues after this page's last forum.
            lastForumId = r.forums.get(r.forums.size() - 1).forumId;
        }
        fragment.closeProgressDialog();
    }

    @Override
    public void onDetailLoaded(Forums.ForumDetail forumDetail) {

    }

    @Override
    public void onUnreadLoaded(Forums.MessageUnRead count) {
        if (
                count != null) {
            unreadCount = count.count;
            if (fragment != null) {
                fragment.setPunchCardCount(unreadCount);
            }
        }
    }

    @Override
    public void onMarkLoaded(Forums.UserForumMark mark) {
        // A null mark clears all four flags and hides the overlays; the null check on the overlay
        // covers a dialog that has not been built yet.
        if (
                mark == null) {
            breakfastPunched = false;
            lunchPunched = false;
            supperPunched = false;
            extraPunched = false;
            if (disableBreakfast != null
            ) {
                disableBreakfast.setVisibility(View.GONE);
                disableLunch.setVisibility(View.GONE);
                disableSupper.setVisibility(View.GONE);
            }
        } else {
            // Each tag equal to 1 marks that meal punched and shows its overlay (extra has no
            // overlay). This branch only sets flags, so a 0 tag keeps an earlier true.
            if (mark.breakfastTag == 1) {
                breakfastPunched = true;
                disableBreakfast.setVisibility(View.VISIBLE);
            }
            if (mark.lunchTag == 1) {
                lunchPunched = true;
                disableLunch.setVisibility(View.VISIBLE);
            }
            if (mark.supperTag == 1) {
                supperPunched = true;
                disableSupper.setVisibility(View.VISIBLE);
            }
            if (mark.extraTag == 1) {
                extraPunched = true;
            }
        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // createPunchDialog casts the context to Activity, so the context passed here must be one.
        createPunchDialog();
        // Requests today's mark with type 1, as showPunchDialog does on every opening.
        loadPunchCardStatus(1);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        // The fragment is dropped here, so model callbacks that arrive after this point skip the
        // fragment.
        fragment = null;
    }

    public void restoreArguments(Bundle args) {
    }

    private void createPunchDialog() {
        this.punchDialog = new Dialog(context, R.style.dialog3);
        // The dialog can't be dismissed by a touch outside; every button goes through
        // typeClickListener.
        this.punchDialog.setCanceledOnTouchOutside(false);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_punch_card_dialog, (ViewGroup) null);
        view.findViewById(R.id.type_sport).setOnClickListener(typeClickListener);
        view.findViewById(R.id.type_breackfast).setOnClickListener(typeClickListener);
        view.findViewById(R.id.type_lunch).setOnClickListener(typeClickListener);
        view.findViewById(R.id.type_supper).setOnClickListener(typeClickListener);
        view.findViewById(R.id.type_extra).setOnClickListener(typeClickListener);
        view.findViewById(R.id.btn_close).setOnClickListener(typeClickListener);
        ((TextView) view.findViewById(R.id.tv_daka_time)).setText(DateUtils.currentTimeString());
        this.disableBreakfast = view.findViewById(R.id.disable_breakfast);
        this.disableLunch = view.findViewById(R.id.disable_lunch);
        this.disableSupper = view.findViewById(R.id.disable_supper);
        this.punchDialog.setContentView(view);
    }

    private void initModels() {
        punchCardModel = new ForumDetailModel(this);
        // Every callback is empty: likes are sent without handling the reply, and toggleLike
        // updates the local list instead.
        forumLikeModel = new CardCommentModel(new CardCommentModel.CardCommentCallback() {
            @Override
            public void onGetDone(BaseResponseBean baseResponse) {
            }

            @Override
            public void onGetError(String message) {
            }

            @Override
            public void onActionDone(BaseResponseBean baseResponse) {
            }

            @Override
            public void onCommentsLoaded(PunchCardBean.CardCommentResponse r) {
            }

            @Override
            public void onCommentPosted(BaseResponseBean baseResponse) {
            }

            @Override
            public void onPostError(String message) {
            }
        }, 0);

    }

    public void checkForumUser(int position) {
        int authorId = forums.get(position).userId;
        Integer.valueOf(App.getUserId()).getClass();
    }


    @Override
    public void onError(String message) {
        // After clearContext the error is dropped.
        if (fragment == null) {
            return;
        }
        // Errors turn load-more off but leave noMoreData unchanged, so refreshForums can still ask
        // for the next page.
        fragment.enableLoadMore(false);
        fragment.onRefreshComplete();
        fragment.closeProgressDialog();
        fragment.showToast(message);
    }


    public List<Forums> getForums() {
        return forums;
    }


    private View.OnClickListener photoSourceListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    // The camera writes to the edit activity's temp image path through the app's
                    // FileProvider authority; its result returns under request code 123 to
                    // onCameraResult.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // Lets the camera app read the FileProvider uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(context,
                            "com.zenrelio.dllw.provider",
                            new File(LosingWeightPunchCardEditActivity.tempImagePath));
                    intent.putExtra("output", uri);
                    intent.putExtra("forumType", forumType);
                    fragment.startActivityForResult(intent, 123);
                    // Stored so that onCameraResult can pass the uri on once the camera returns.
                    imageUri = uri.toString();
                    break;
                case R.id.btn_album:
                    // Cleared so an album pick never reuses an earlier camera uri.
                    imageUri = "";
                    openPhotoSelector();
                    break;
            }
            selectorDialog.dismiss();
        }
    };

    public void openPhotoSelector() {
        Intent intent = new Intent(context,
                PhotoSelectorActivity.class);
        // Limits the picker to one photo; its result arrives at onAlbumResult under
        // REQUEST_PICK_PHOTO.
        int SINGLE_PIC_MAX_COUNT = 1;
        intent.putExtra("key_max", SINGLE_PIC_MAX_COUNT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.startActivityForResult(intent, RequestCodes.REQUEST_PICK_PHOTO);
    }


    public void toggleLike(int position) {
        Forums forum = forums.get(position);
        forumLikeModel.setCircleId(forum.forumId);
        // The server gets the new state, the negation of the current isMyLike, before the local
        // flag flips at the end.
        forumLikeModel.toggleLike(!forum.isMyLike);
        if (forum.isMyLike) {
            // Unliking removes the current user's first like; the break ends the loop right after
            // the removal.
            for (Forums.LikeAction like : forum.upActions
            ) {
                if (like.userId == App.getInstance().getUserInfo().userId
                ) {
                    forum.upActions.remove(like);
                    break;
                }

            }
        } else {
            // Liking appends an entry built from the current user's profile, so the list shows it
            // without a reload.
            Forums.LikeAction like = new Forums.LikeAction();
            like.userId = App.getInstance().getUserInfo().userId;
            like.nickName = App.getInstance().getUserInfo().nickName;
            like.headUrl = App.getInstance().getUserInfo().headImgUrl;
            forum.upActions.add(like);
        }
        forum.isMyLike = !forum.isMyLike;
    }

    public void prepareCameraImage(int requestCode) {
        // Only request code 101 rebuilds imageUri from the temp image path.
        if (requestCode == 101
        ) {
            File file = new File(LosingWeightPunchCardEditActivity.tempImagePath);
            imageUri = FileProvider.getUriForFile(context,
                    "com.zenrelio.dllw.provider", file).toString();
        }
    }

    public void onAlbumResult(int requestCode, Intent data) {
        if (requestCode == RequestCodes.REQUEST_PICK_PHOTO
        ) {
            if (data != null
                    && data.getExtras() != null
            ) {
                // The previous selection is replaced, not merged.
                selectedImages.clear();
                selectedImages.addAll(extractPhotoPaths(data));
                if (selectedImages.size() > 0
                ) {
                    imageUri = "file://" + selectedImages.get(0);
                    if (StringDateUtils.isNotBlank(imageUri)
                    ) {
                        Intent intent = new Intent(context, LosingWeightPunchCardEditActivity.class);
                        intent.putExtra("imageUri", imageUri);
                        intent.putExtra("forumType", forumType);
                        // The edit screen's result comes back under request code 100.
                        fragment.startActivityForResult(intent, 100);
                    }
                }
            }

        }
    }

    public void onCameraResult(int requestCode) {
        // Needs the uri recorded when the camera was launched; if it is blank, the edit screen is
        // skipped.
        if (requestCode == 123
                && StringDateUtils.isNotBlank(imageUri)
        ) {
            Intent intent = new Intent(context, LosingWeightPunchCardEditActivity.class);
            intent.putExtra("imageUri", imageUri);
            intent.putExtra("forumType", forumType);
            fragment.startActivityForResult(intent, 100);
        }
    }

    public List<String> extractPhotoPaths(Intent data) {
        List<String> paths = new ArrayList<>();
        // Expects a serializable list of PhotoModel under EXTRA_SELECTED_PHOTOS; each entry adds
        // its original path.
        List<PhotoModel> photoModels = (List<PhotoModel>) data.getExtras()
                .getSerializable(RequestCodes.EXTRA_SELECTED_PHOTOS);
        for (PhotoModel photo : photoModels
        ) {
            paths.add(photo.getOriginalPath());
        }
        return paths;
    }

    public void refreshForums() {
        // Does nothing after the last page until reloadFirstPage resets noMoreData.
        if (noMoreData
        ) {
            return;
        }
        // Cursor 0 means the first page, so its result replaces the list in onForumsLoaded.
        if (lastForumId == 0
        ) {
            refreshing = true;
        } else {
            refreshing = false;
        }
        punchCardModel.loadForumPage(lastForumId);
    }

    public void loadPunchCardStatus(int type) {
        punchCardModel.loadTodayMark(type);
    }

    /**
     * Taps on meals already punched today return early and leave the dialog open. Any other type
     * button sets forumType, closes this dialog and opens the image source selector.
     */
    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    punchDialog.dismiss();
                    return;
                case R.id.type_sport:
                    forumType = 0;
                    break;
                case R.id.type_breackfast:
                    if (breakfastPunched
                    ) {
                        return;
                    }
                    forumType = 1;
                    break;
                case R.id.type_lunch:
                    if (lunchPunched
                    ) {
                        return;
                    }
                    forumType = 2;
                    break;
                case R.id.type_supper:
                    if (supperPunched
                    ) {
                        return;
                    }
                    forumType = 3;
                    break;
                case R.id.type_extra:
                    forumType = 4;
                    break;
            }
            punchDialog.dismiss();
            showSelectorDialog();
        }
    };

    public void refreshUnread() {
        // Within 300000 ms (five minutes) of the last request the cached count is reused. A call
        // two minutes later shows unreadCount, while the first call, or one six minutes later,
        // sends markMessageRead with the stored read cursor.
        if (System.currentTimeMillis() - lastRefreshTime < 300000L
        ) {
            fragment.setPunchCardCount(unreadCount);
        } else {
            lastRefreshTime = System.currentTimeMillis();
            int msgId = (Integer) SpUtils.getValue(
                    context,
                    "route_service_data",
                    "lastReadForumMsgId", 0);
            punchCardModel.markMessageRead(msgId);
        }
    }

    public void reloadFirstPage() {
        // Unlike refreshForums, this always restarts from the first page and turns paging back on.
        refreshing = true;
        lastForumId = 0;
        noMoreData = false;
        punchCardModel.loadForumPage(lastForumId);
    }

    public void loadUnreadMessages() {
        // Unlike refreshUnread, this skips the five-minute cache and does not update
        // lastRefreshTime.
        int msgId = (Integer) SpUtils.getValue(context, "route_service_data", "lastReadForumMsgId", 0);
        punchCardModel.markMessageRead(msgId);
    }

    public void showPunchDialog() {
        // The dialog is rebuilt if it or its overlays are missing, which again needs an Activity
        // context.
        if (punchDialog == null || disableBreakfast == null
        ) {
            createPunchDialog();
        }
        // Punch status is reloaded on every opening so the overlays follow today's marks.
        loadPunchCardStatus(1);
        if (punchDialog != null
        ) {
            // Exceptions from show are swallowed, so a failed show leaves no dialog and no
            // message.
            try {
                punchDialog.setCancelable(true);
                punchDialog.show();
            } catch (Exception exception) {
            }
        }
    }

    public void openForumDetail(int position) {
        Intent intent = new Intent(context, ForumCardDetailActivity.class);
        // The detail screen receives both the forum object and its id; its result comes back under
        // request code 2.
        intent.putExtra("forum", forums.get(position));
        intent.putExtra("forumId", forums.get(position).forumId);
        fragment.startActivityForResult(intent, 2);

    }

    public void showSelectorDialog() {
        // The selector dialog is built once and then reused.
        if (selectorDialog == null
        ) {
            selectorDialog = new Dialog(context, R.style.dialog3);
            selectorDialog.setCanceledOnTouchOutside(false);
            View view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.layout_punch_card_selector, (ViewGroup) null);
            view.findViewById(R.id.btn_album).setOnClickListener(photoSourceListener);
            view.findViewById(R.id.btn_camera).setOnClickListener(photoSourceListener);
            selectorDialog.setContentView(view);
        }
        if (selectorDialog != null
        ) {
            try {
                selectorDialog.setCancelable(true);
                selectorDialog.show();
            } catch (Exception e) {
            }
        }
    }
}
