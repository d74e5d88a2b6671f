/*
 * One digit key of the lock overlay's PIN pad. While input is allowed and the PIN is not full it
 * appends the digit and refreshes the dots; at full length the PIN is checked: a match dismisses
 * the overlay, a miss counts a wrong attempt and clears the entry.
 */
package com.velrorix.app

class PinKeyAction(val lock: AppLockManager, val digit: String) : () -> Unit {

	override fun invoke() {
		val length = lock.getPinLength()
		if (!lock.inputAllowed || lock.enteredPin.length >= length) return
		lock.enteredPin += digit
		lock.updateDots()
		if (lock.enteredPin.length == length) {
			if (lock.checkPin(lock.enteredPin)) {
				lock.dismissOverlay()
			} else {
				lock.onWrongAttempt()
				lock.enteredPin = ""
				lock.updateDots()
			}
		}
	}
}
