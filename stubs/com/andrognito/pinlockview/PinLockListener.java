// Stand-in for PinLockView's PinLockListener: told of each change of the PIN being typed.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
