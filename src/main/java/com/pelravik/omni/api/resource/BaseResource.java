package com.pelravik.omni.api.resource;

/**
 * Superclasse comum dos recursos REST.
 */
public abstract class BaseResource {

}
