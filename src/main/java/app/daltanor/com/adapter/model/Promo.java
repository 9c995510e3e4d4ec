package app.daltanor.com.adapter.model;

/**
 * Row type of the promo list; the rows themselves are kept as HashMaps.
 */
public class Promo {
}
