/*
 * Reuses the punch-card bean's fields unchanged under the immunity package, adding nothing.
 */
package com.zenrelio.dllw.bean.immunity;

import com.zenrelio.dllw.bean.losingweight.PunchCardBean;

public class HealthPunchBean extends PunchCardBean {
}
