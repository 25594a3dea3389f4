/*
 * Mutable holder filled through setters with the bound card's bank name, number, logo image and
 * owner, plus the wallet balance, for display.
 */
package com.solnetro.littlecar.entity;

/** 银行卡页显示的已绑定银行卡 */
public class CardListEntity {
    /**
     * balance is plain text, and the setters run no format checks, so whatever a caller sets is
     * what gets shown.
     */
    private String balance;
    private String bankCardName;
    private String accountNumber;
    private String cardImg;
    private String ownerName;

    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    public String getBankCardName() { return bankCardName; }
    public void setBankCardName(String bankCardName) { this.bankCardName = bankCardName; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getCardImg() { return cardImg; }
    public void setCardImg(String cardImg) { this.cardImg = cardImg; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
}
