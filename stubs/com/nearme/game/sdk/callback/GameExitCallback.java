// Stand-in for the OPPO game center SDK's GameExitCallback (not served).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
