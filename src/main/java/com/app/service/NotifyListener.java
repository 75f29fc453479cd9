/*
 * Callbacks for play and stop events and for a selection that carries an int counter.
 */
package com.app.service;

public abstract interface NotifyListener {

    public void onPlay();

    public void onStop();

    public void onSelect(int counter);
}
