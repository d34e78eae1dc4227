/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.melvetro.bean;

public class ArticleListBean {

}
