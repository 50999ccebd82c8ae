// Stand-in for the PAX terminal-information keys (vendor SDK, not served): the key the code reads.
package com.pax.dal.entity;

public enum ETermInfoKey {
    MODEL
}
