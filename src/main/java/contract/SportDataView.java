package contract;

/**
 * Lock-screen sport data page: leaves for the sport main page.
 */
public interface SportDataView {
    void openSportMain();
}
