/*
 * Carries an ad failure's code and optional message to a listener.
 */
package com.app.adv

class AdError(val code: Int, val message: String?)
