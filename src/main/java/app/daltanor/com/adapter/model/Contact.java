package app.daltanor.com.adapter.model;

/**
 * Row type of the contact list; the rows themselves are kept as HashMaps.
 */
public class Contact {
}
