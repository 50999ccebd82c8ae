// Stand-in for the PAX terminal system interface (vendor SDK, not served): terminal information.
package com.pax.dal;

import com.pax.dal.entity.ETermInfoKey;

import java.util.Map;

public interface ISys {
    Map<ETermInfoKey, String> getTermInfo();
}
