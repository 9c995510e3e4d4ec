package app.daltanor.com.adapter.model;

/**
 * Row type of the product list; the rows themselves are kept as HashMaps.
 */
public class Product {
}
