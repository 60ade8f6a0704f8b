/*
 * Declares an empty interface with no methods, so it serves only as a type marker.
 */
package com.rendavia.androidapp.model;

public interface AdapterArticle {

}
