package contract;

/**
 * Outdoor sport data page: told when the sport starts so it can show the countdown layer.
 */
public interface OutdoorSportDataView {
    void onSportStarted();
}
