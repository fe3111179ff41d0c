/*
 * Stand-in for Apache Cordova 2.x (see org.apache.cordova.DroidGap): what a Cordova host activity
 * is to its plug-ins.
 */
package org.apache.cordova.api;

public interface CordovaInterface {
}
