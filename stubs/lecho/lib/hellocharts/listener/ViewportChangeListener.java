// Stand-in for hellocharts' ViewportChangeListener: told when the shown viewport changes.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.Viewport;

public interface ViewportChangeListener {
    void onViewportChanged(Viewport newViewport);
}
