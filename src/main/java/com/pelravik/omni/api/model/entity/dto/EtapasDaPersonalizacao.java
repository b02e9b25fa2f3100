/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.pelravik.omni.api.model.entity.dto;

public class EtapasDaPersonalizacao {

}
