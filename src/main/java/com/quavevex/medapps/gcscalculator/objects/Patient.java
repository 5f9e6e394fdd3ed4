/*
 * Holds one saved assessment as a plain bean. The five-argument constructor fills the patient id,
 * the person kind and the three scores. id stays 0 and createdOn stays null until their setters
 * are called, which is how the DAO fills them when reading rows back.
 */
package com.quavevex.medapps.gcscalculator.objects;

import java.util.Date;

/**
 * One saved assessment: the patient id, ADULT or CHILD, the eye, verbal and motor scores and when
 * it was recorded.
 */
public class Patient {
    /**
     * Row key of a stored record; DeletePatient takes this value, not patient_id.
     */
    private int id;
    private String patient_id;
    private String person;
    private int e;
    private int v;
    private int m;
    private Date createdOn;

    public Patient() {
    }

    /**
     * Leaves id and createdOn unset, so a caller must set createdOn before the record is stored.
     */
    public Patient(String patient_id, String person, int e, int v, int m) {
        this.patient_id = patient_id;
        this.person = person;
        this.e = e;
        this.v = v;
        this.m = m;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}
