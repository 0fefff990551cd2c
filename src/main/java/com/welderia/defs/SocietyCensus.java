/*
 * Tallies people into per-sex age bands and running totals, with one addPerson call per person and
 * no reset. Each non-null person raises totalCount and the male or female total, plus exactly one
 * age band or the unknown counter for that sex. addPerson never touches the block and apartment
 * fields; they are plain values filled in through their setters.
 */
package com.welderia.defs;

import com.welderia.database.tables.Person;
import com.welderia.logging.Logger;

import java.util.Date;

public class SocietyCensus {
  /**
   * The bands are under one year, then [1,5), [5,12), [12,18), [18,40), [40,60), and 60 or more,
   * measured in whole 365-day years as computed in addPerson.
   */
  private int maleLessThan1YearCount = 0;
  private int maleBetween1And5YearCount = 0;
  private int maleBetween5And12YearCount = 0;
  private int maleBetween12And18YearCount = 0;
  private int maleBetween18And40YearCount = 0;
  private int maleBetween40And60YearCount = 0;
  private int maleAbove60Count = 0; 
  /**
   * Counts people with no birth date or with a birth date that is not before the current time.
   */
  private int maleUnknownCount = 0;
  private int femaleLessThan1YearCount = 0;
  private int femaleBetween1And5YearCount = 0;
  private int femaleBetween5And12YearCount = 0;
  private int femaleBetween12And18YearCount = 0;
  private int femaleBetween18And40YearCount = 0;
  private int femaleBetween40And60YearCount = 0;
  private int femaleAbove60Count = 0; 
  private int femaleUnknownCount = 0;
  /**
   * Counts every person added, member or not; totalMemberCount counts only those added with
   * isMember true.
   */
  private int totalCount = 0;
  private int totalMemberCount = 0;
  private int totalMaleCount = 0;
  private int totalFemaleCount = 0;
  private int apartmentTotalCount = 0;
  private int blockMaleCount = 0;
  private int blockFeMaleCount = 0;
  private int blockTotalCount = 0;
  private int apartmentId;
  private String blockName;

  public int getTotalCount() {
    return totalCount;
  }
  
  public int getTotalMemberCount() {
    return totalMemberCount;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public void setTotalMemberCount(int totalMemberCount) {
    this.totalMemberCount = totalMemberCount;
  }

  public int getTotalMaleCount() {
    return totalMaleCount;
  }

  public void setTotalMaleCount(int totalMaleCount) {
    this.totalMaleCount = totalMaleCount;
  }

  public void setTotalFeMaleCount(int totalFeMaleCount) {
    this.totalFemaleCount = totalFeMaleCount;
  }

  public int getTotalFemaleCount() {
    return totalFemaleCount;
  }

  public int getMaleLessThan1YearCount() {
    return maleLessThan1YearCount;
  }
  public int getMaleBetween1And5YearCount() {
    return maleBetween1And5YearCount;
  }
  public int getMaleBetween5And12YearCount() {
    return maleBetween5And12YearCount;
  }
  public int getMaleBetween12And18YearCount() {
    return maleBetween12And18YearCount;
  }
  public int getMaleBetween18And40YearCount() {
    return maleBetween18And40YearCount;
  }
  public int getMaleBetween40And60YearCount() {
    return maleBetween40And60YearCount;
  }
  public int getMaleAbove60Count() {
    return maleAbove60Count;
  }
  public int getMaleUnknownCount() {
    return maleUnknownCount;
  }
  public int getFemaleLessThan1YearCount() {
    return femaleLessThan1YearCount;
  }
  public int getFemaleBetween1And5YearCount() {
    return femaleBetween1And5YearCount;
  }
  public int getFemaleBetween5And12YearCount() {
    return femaleBetween5And12YearCount;
  }
  public int getFemaleBetween12And18YearCount() {
    return femaleBetween12And18YearCount;
  }
  public int getFemaleBetween18And40YearCount() {
    return femaleBetween18And40YearCount;
  }
  public int getFemaleBetween40And60YearCount() {
    return femaleBetween40And60YearCount;
  }
  public int getFemaleAbove60Count() {
    return femaleAbove60Count;
  }
  public int getFemaleUnknownCount() {
    return femaleUnknownCount;
  }
  
  /**
   * Null people are ignored and change no counter. Anyone whose isMale is false is counted as
   * female, both in the totals and in the bands.
   */
  public void addPerson(Person person, boolean isMember)
  {
    if(person == null)
    {
      return;
    }
    // Totals are raised before the age checks, so they include people whose age is unknown.
    totalCount++;
    if(isMember)
    {
      totalMemberCount++;
    }  
    
    if(person.isMale())
    {
      totalMaleCount++;
    }
    else
    {
      totalFemaleCount++;
    }
    
    Date dob = person.getDateOfBirth();
    // Age is measured against the clock at each call, so the same person can fall into a different
    // band on a later day.
    Date now = new Date();
    if(dob != null)
    {
      long time1 = now.getTime();
      long time2 = dob.getTime();
      // A birth date equal to or after the current time goes to the unknown counter for that sex.
      if(time1 > time2)
      {
        long diff = time1 - time2;
        // milliseconds in a day
        long days = diff / 86400000L;
        // Integer division drops partial days, so up to and including 365 whole days counts as
        // under one year.
        if(days <= 365)
        {
          if(person.isMale())
          {
            maleLessThan1YearCount++;
          }
          else
          {
            femaleLessThan1YearCount++;
          }
        }
        else
        {
          // Years are whole 365-day blocks with no leap-day correction. For example, 400 days
          // gives 1, the [1,5) band, and 1825 days gives 5, the [5,12) band. Because days exceeds
          // 365 here, years is at least 1.
          long years = days/365;
          // Lower bounds are inclusive and upper bounds exclusive, so exactly 18 counted years
          // lands in [18,40), and exactly 60 lands in the top band.
          if(years >= 1 && years < 5)
          {
            if(person.isMale())
            {
              maleBetween1And5YearCount++;
            }
            else
            {
              femaleBetween1And5YearCount++;              
            }
          }
          else if (years >= 5 && years < 12)
          {
            if(person.isMale())
            {
              maleBetween5And12YearCount++;
            }
            else
            {
              femaleBetween5And12YearCount++;
            }
          }
          else if (years >= 12 && years < 18)
          {
            if(person.isMale())
            {
              maleBetween12And18YearCount++;
            }
            else
            {
              femaleBetween12And18YearCount++;
            }
          }
          else if (years >= 18 && years < 40)
          {
            if(person.isMale())
            {
              maleBetween18And40YearCount++;
            }
            else
            {
              femaleBetween18And40YearCount++;
            }
          }
          else if (years >= 40 && years < 60)
          {
            if(person.isMale())
            {
              maleBetween40And60YearCount++;
            }
            else
            {
              femaleBetween40And60YearCount++;
            }
          }
          else if (years >= 60)
          {
            if(person.isMale())
            {
              maleAbove60Count++;
            }
            else
            {
              femaleAbove60Count++;
            }
          }
          else
          {
            Logger.getLogger().log("Unknown age for " + person.getName() + " , id = " + person.getId() + " , DOB = " + person.getDateOfBirth());
            if(person.isMale())
            {
              maleUnknownCount++;
            }
            else
            {
              femaleUnknownCount++;
            }
          }
        }
      }
      else
      {
        if(person.isMale())
        {
          maleUnknownCount++;
        }
        else
        {
          femaleUnknownCount++;
        }
      }
    }
    else
    {
      // A missing birth date counts as unknown age.
      if(person.isMale())
      {
        maleUnknownCount++;
      }
      else
      {
        femaleUnknownCount++;
      }
    }
  }

  public void setBlockMaleCount(int blockMaleCount) {
    this.blockMaleCount = blockMaleCount;
  }

  public int getBlockMaleCount() {
    return blockMaleCount;
  }

  public void setBlockFeMaleCount(int blockFeMaleCount) {
    this.blockFeMaleCount = blockFeMaleCount;
  }

  public int getBlockFeMaleCount() {
    return blockFeMaleCount;
  }

  public void setBlockName(String blockName) {
    this.blockName = blockName;
  }

  public String getBlockName() {
    return blockName;
  }

  public void setBlockTotalCount(int blockTotalCount) {
    this.blockTotalCount = blockTotalCount;
  }

  public int getBlockTotalCount() {
    return blockTotalCount;
  }

  public void setApartmentId(int apartmentId) {
    this.apartmentId = apartmentId;
  }

  public int getApartmentId() {
    return apartmentId;
  }

  public void setApartmentTotalCount(int apartmentTotalCount) {
    this.apartmentTotalCount = apartmentTotalCount;
  }

  public int getApartmentTotalCount() {
    return apartmentTotalCount;
  }
}
