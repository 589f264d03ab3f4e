/*
 * Callback that receives the AdType of an event. Type's values are distinct powers of two from 1
 * to 64, so several can be OR-ed into one mask.
 */
package com.yk.ad;

public interface IAdCallback {

    enum Type {
        onLoad(1),

        onShow(1 << 1),

        onClose(1 << 2),

        onCloseEarly(1 << 3),

        onClick(1 << 4),

        onReward(1 << 5),

        onFail(1 << 6);

        private final int _index;

        Type(int i) {
            _index = i;
        }

        public int index() {
            return _index;
        }
    }

    void invoke(AdType type);
}
