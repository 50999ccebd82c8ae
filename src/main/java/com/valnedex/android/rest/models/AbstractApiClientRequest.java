package com.valnedex.android.rest.models;

/**
 * Klientský request
 */
public abstract class AbstractApiClientRequest {

}
