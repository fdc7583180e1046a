package config;

import com.zenrelio.dllw.bean.common.PopupAd;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean.AddressBean;
import com.zenrelio.dllw.utils.AppStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the screens while the app runs; nothing here is saved.
 */
public class AppConfig {
    private static AppConfig instance;

    /** Goal figures of the custom run, by index: 2 time, 4 distance. */
    public int[] values = new int[5];
    /** Last recorded position of the running sport. */
    public double latitude;
    public double longitude;
    public String cityName = "";
    /** The popup adverts last received by the main screen. */
    public List<PopupAd.PopupAdItem> popupAds;
    /** Province, city and district picked for the delivery address, by level 1 to 3. */
    public Map<Integer, AddressBean> selectedAddresses = new HashMap<Integer, AddressBean>();
    /** The same map as selectedAddresses, read by the receipt screen. */
    public Map<Integer, AddressBean> selectedRegions = selectedAddresses;
    /** True while a file upload holds the connection; the next one waits for it. */
    public boolean uploading;
    public String statusText;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Files used when the user takes or crops a picture to share. */
    public static class ShareFileInfo {
        public static final String cameraFilePath = AppStorage.getInstance().getRootPath() + "/Image/Camera/camera.jpg";
        public static final String cropFilePath = AppStorage.getInstance().getRootPath() + "/Image/Camera/crop.jpg";
    }
}
