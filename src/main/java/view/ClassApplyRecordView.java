package view;

/**
 * Class application record list.
 */
public interface ClassApplyRecordView {
    void showToast(String message);
    void showProgressDialog();
    void closeProgressDialog();
    void refreshRecords();
}
