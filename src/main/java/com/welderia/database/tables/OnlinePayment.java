package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "OnlinePayment")

public class OnlinePayment extends BaseDatabaseObject implements Serializable {
  /**
   * Changing this value stops previously serialized instances from being deserialized.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The persistence provider chooses the generation strategy. The value stays 0 until the entity
   * is persisted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @Column(name = "Id")
  private int id;

  /**
   * With eager fetching, every loaded payment also loads its UserFlatMapping.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "userFlatMappingId", referencedColumnName = "Id")
  private UserFlatMapping userFlatMapping;

  /**
   * With eager fetching, loading a payment also loads its Apartment, through the ApartmentId
   * column.
   */
  @OneToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
  private Apartment apartment;

  @Column(name = "amount")
  private float amount;

  @Column(name = "content")
  private String content;

  /**
   * This is a plain column, not a relation, so no join or foreign key is implied. Because it is a
   * primitive, an unset value is stored as 0 rather than NULL.
   */
  @Column(name = "DuesInstallmentId")
  private int duesInstallmentId;

  /**
   * A primitive int, so a payment that was never given a status is stored as 0.
   */
  @Column(name = "status")
  private int status;

  @Column(name = "MobileState")
  private String mobileState;

  @Column(name = "MobileRequest")
  private String mobileRequest;

  @Column(name = "WebState")
  private String webState;

  @Column(name = "WebRequest")
  private String webRequest;

  @Column(name = "TransactionId")
  private String transactionId;

  @Column(name = "PayId")
  private String payId;

  @Column(name = "Issuingbank")
  private String issuingbank;

  /**
   * The column definition is used only when the schema is generated. Because the field is a
   * primitive, a NULL already stored in this column cannot be loaded into it.
   */
  @Column(name = "IsReceiptCreated", columnDefinition = "Boolean default false")
  private boolean isReceiptCreated;

  /**
   * @return the issuingbank
   */
  public String getIssuingbank() {
    return issuingbank;
  }

  /**
   * @param issuingbank the issuingbank to set
   */
  public void setIssuingbank(String issuingbank) {
    this.issuingbank = issuingbank;
  }

  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * @param id the id to set
   */
  public void setId(int id) {
    this.id = id;
  }

  /**
   * @return the userFlatMapping
   */
  public UserFlatMapping getUserFlatMapping() {
    return userFlatMapping;
  }

  /**
   * @param userFlatMapping the userFlatMapping to set
   */
  public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
    this.userFlatMapping = userFlatMapping;
  }

  /**
   * @return the apartment
   */
  public Apartment getApartment() {
    return apartment;
  }

  /**
   * @param apartment the apartment to set
   */
  public void setApartment(Apartment apartment) {
    this.apartment = apartment;
  }

  /**
   * @return the amount
   */
  public float getAmount() {
    return amount;
  }

  /**
   * @param amount the amount to set
   */
  public void setAmount(float amount) {
    this.amount = amount;
  }

  /**
   * @return the content
   */
  public String getContent() {
    return content;
  }

  /**
   * @param content the content to set
   */
  public void setContent(String content) {
    this.content = content;
  }

  /**
   * @return the duesInstallmentId
   */
  public int getDuesInstallmentId() {
    return duesInstallmentId;
  }

  /**
   * @param duesInstallmentId the duesInstallmentId to set
   */
  public void setDuesInstallmentId(int duesInstallmentId) {
    this.duesInstallmentId = duesInstallmentId;
  }

  /**
   * @return the status
   */
  public int getStatus() {
    return status;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * @return the mobileState
   */
  public String getMobileState() {
    return mobileState;
  }

  /**
   * @param mobileState the mobileState to set
   */
  public void setMobileState(String mobileState) {
    this.mobileState = mobileState;
  }

  /**
   * @return the mobileRequest
   */
  public String getMobileRequest() {
    return mobileRequest;
  }

  /**
   * @param mobileRequest the mobileRequest to set
   */
  public void setMobileRequest(String mobileRequest) {
    this.mobileRequest = mobileRequest;
  }

  /**
   * @return the webState
   */
  public String getWebState() {
    return webState;
  }

  /**
   * @param webState the webState to set
   */
  public void setWebState(String webState) {
    this.webState = webState;
  }

  /**
   * @return the webRequest
   */
  public String getWebRequest() {
    return webRequest;
  }

  /**
   * @param webRequest the webRequest to set
   */
  public void setWebRequest(String webRequest) {
    this.webRequest = webRequest;
  }

  /**
   * @return the transactionId
   */
  public String getTransactionId() {
    return transactionId;
  }

  /**
   * @param transactionId the transactionId to set
   */
  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  /**
   * @return the isReceiptCreated
   */
  public boolean isReceiptCreated() {
    return isReceiptCreated;
  }

  /**
   * @param isReceiptCreated the isReceiptCreated to set
   */
  public void setReceiptCreated(boolean isReceiptCreated) {
    this.isReceiptCreated = isReceiptCreated;
  }

  /**
   * @return the payId
   */
  public String getPayId() {
    return payId;
  }

  /**
   * @param payId the payId to set
   */
  public void setPayId(String payId) {
    this.payId = payId;
  }
}
