package de.tormevel.matella.entities;

/**
 * Marker interface for hitboxes
 */
public interface Hitbox {

}
