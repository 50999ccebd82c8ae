/*
 * Holds device and employee ids plus six sukl_* strings as public fields, with no behavior of its
 * own.
 */
package com.valnedex.android.rest.models;

/**
 * Model certifikátů ze serveru
 */
public class ApiCertificates {

    public long id_device;

    public long id_employee;

    public String sukl_kod_pracoviste;

    public String sukl_lekar_id;

    public String sukl_lekar_heslo;

    public String sukl_cert;

    public String sukl_private;

}
