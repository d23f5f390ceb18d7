/*
 * Plain holder for a user's agent and active flags, mobile, name, id and token.
 */
package com.vallabex.collpy.models;

/**
 * Model for App User
 */

public class AppUser {
    public Integer isAgent;
    public String mobile;
    public String name;
    public Long id;
    public Integer isActive;
    public String token;
}
