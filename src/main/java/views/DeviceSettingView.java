package views;

/**
 * A device settings screen served by DeviceSettingPresenter. The presenter only fetches the
 * device's buy link for it and calls nothing back.
 */
public interface DeviceSettingView {
}
