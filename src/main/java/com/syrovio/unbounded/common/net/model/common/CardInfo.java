/*
 * Serializable holder of four public String fields describing a card and its holder.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

public class CardInfo implements Serializable {
    public String deposit_bank;
    public String card_id;
    public String cardholder;
    public String phone;
}
