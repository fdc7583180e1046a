package view;

/**
 * Screen that uploads the avatar and shows body data; results arrive as handler messages.
 */
public interface FileUploadView {
    void showProgressDialog();
    void sendEmptyMessage(int what);
    void sendMessage(int what, Object obj);
    void setBodyData(String height, String weight);
}
