/*
 * An empty public class: it declares no fields, methods or constructors.
 */
package me.evravan.mrchiller910.wiipay.events;

public class WiiPayEvent {
}
