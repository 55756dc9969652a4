/*
 * Stand-in for the Google+ API's Person model (see Plus.java in this folder): the profile as the
 * people endpoint answers it, kept as its JSON fields.
 */
package com.google.api.services.plus.model;

import com.google.api.client.json.GenericJson;

/**
 * This Person declares no typed getters, unlike the library's model; its fields are read by JSON
 * key.
 */
public class Person extends GenericJson {
}
