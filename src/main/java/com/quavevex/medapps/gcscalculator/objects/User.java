/*
 * Holds an account's email, first and last name and hash, set once in the constructor and read
 * through the capitalised Get methods. There are no setters, so a different account needs a new
 * instance.
 */
package com.quavevex.medapps.gcscalculator.objects;

/**
 * The signed-in account and the hash the server gave it at registration.
 */
public class User {
    private String email;
    private String firstname;
    private String lastname;
    private String hash;

    public User(String email, String firstname, String lastname, String hash) {
        this.email = email;
        this.firstname = firstname;
        this.lastname = lastname;
        this.hash = hash;
    }

    public String GetEmail() {
        return email;
    }

    public String GetFirstName() {
        return firstname;
    }

    public String GetLastName() {
        return lastname;
    }

    public String GetHash() {
        return hash;
    }
}
