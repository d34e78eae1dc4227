package com.obroto.bean;

/**
 * A SKU of a risk product.
 */
public class SmallProductBean {

}
