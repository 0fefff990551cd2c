package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import java.util.List;

import org.hibernate.SQLQuery;

public class IssueDBOperations  extends DBCommonOpertion
{

   
    private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

   

	/*
	 * Builds and runs the monthly trend report query for the selected SR types, scopes and feedback filters.
	 */
	public static List<?> ALLSRTYPETrendReport(final String accountsString,final String fromDate,final String toDate,
									final boolean includeInvalidIssuesAlso,final String categoryToPass , 
									final  boolean sRFlag, final List<String> sRTypeList, boolean sRScopeFlag,
									final List<String> sRScopeList,boolean sRFeedbackFlag,final List<String> sRFeedbackList,
									final boolean noneSRScopeFlag, boolean noneSRFeedbackFlag, int feedbackValue , boolean noneSRFlag) 
    {
		final DatabaseSession session = sessionFactory.newDatabaseSession();

    	String srVaildQuery         = "";
    	String srTypeQuery          = "";
    	String finalSqlQuery        = "";
    	
    	String srTypeSelectQuery    = "";
    	String srSelectCaseQuery    = "";
    	String selectCaseType       = "";
    	String SQL_str              = "";
        String issuetype 			= "";
        String selectionType        = "";
        String groupByAll           = "";
        String groupByQry           = "";
        String feedbackReceivedQry  = "";
        String feedbackReceivedAll  = "";
        
        
        if(!includeInvalidIssuesAlso)
        	srVaildQuery = " and InvalidIssue = "+includeInvalidIssuesAlso;
		
		
		if(!noneSRScopeFlag)
		System.out.println(" None SR Scope flag is false :-"+noneSRScopeFlag);
		else
			System.out.println(" None SR Scope flag is true :-"+noneSRScopeFlag);
		
		if(noneSRFeedbackFlag)
			System.out.println(" None SR Feedbackflag is true :-"+noneSRFeedbackFlag);
		
			System.out.println(" FEEDBACK VALUE FROM BEAN in DBO :-->> "+feedbackValue);
		


        String feedback = "";
        
       if(!noneSRFeedbackFlag)
       {
    	   System.out.println(" Selection type is  'None' SR Feedbackflag is false :-"+noneSRFeedbackFlag);
   		   
		   if(feedbackValue == 0)
		   {
			   feedback = " and feedbackReceived = true and userSatisfied = true ";
		   }
		   if(feedbackValue == 1)
		   {
			   feedback = " and feedbackReceived = true and userSatisfied = false ";
		   }
		   if(feedbackValue == 2)
		   {
			   feedback = " and  feedbackReceived = false ";
		   }
		   if(feedbackValue == 4)
		   {
			   feedback = "  ";
		   }
       }
       else
       {
    	   System.out.println(" Selection type is  'None' SR Feedbackflag is true :-"+noneSRFeedbackFlag);

    	   feedback = "";
       }
       
	   feedbackReceivedQry = feedback;
			
			
		/* ------- ALL TYPE, ALL SCOPE ,ALL FD  --------- */    

		if(sRFlag == true && sRScopeFlag == true && sRFeedbackFlag == true && noneSRFlag == false && noneSRScopeFlag == false && noneSRFeedbackFlag == false )
		{
			System.out.println("\n ALL TRUE TYPE, SCOPE ,FD:-->> "); 
			
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								"case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
			
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = feedback;

			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println(" (ALL) SR TYPE  case qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);			
		 }
		
		
		  // Gets the SR type and SR scope selections
		
		String personal="";
		String common="";
		String management="";
		String complaint="";
		String serviceRequest="";
		
		String serviceRequestTypeString = "";
		String serviceRequestScopeString = "";
		
		 for (String SRTypeString : sRTypeList) 
		   {
			    serviceRequestTypeString = SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Personal")) 
						 personal=SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Common")) 
						common=SRTypeString;
				if(SRTypeString.equalsIgnoreCase("Management")) 
						management=SRTypeString;
		  }
		 
		 
		 	for (String SRScopeString : sRScopeList) 
		     {
				  serviceRequestScopeString = SRScopeString;
				  if(SRScopeString.equalsIgnoreCase("Complaint")) 
						complaint=SRScopeString;
				   if(SRScopeString.equalsIgnoreCase("Service Request")) 
						serviceRequest=SRScopeString;
			}
			 
		  
		   /*
		    *  ONLY SR ALL TYPE(Pers  ,  Comon and Mgmt ) , SCOPE and Feedback is None
		    */
		 
		   if(sRFlag == true  &&  (sRScopeFlag == false) )
				{
					
				 srTypeSelectQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2)";
				 srSelectCaseQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes";
				 
				 selectCaseType = srSelectCaseQuery+",";	
				 
				 srTypeQuery = srTypeSelectQuery;	
				 
				 issuetype =" issuetype, ";
				 
				 selectionType = issuetype ;
				 
				 groupByAll =" srtypes, ";
				 groupByQry = groupByAll;
				 
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
				  
				 System.out.println(" (ALL) SR TYPE  case qry:-->> "+srTypeQuery+" Case QRY :-->> "+selectCaseType+" Selectiontype :-->>"+selectionType);	
			
			   }
		   
		   /*
		   *  ONLY SR TYPE(Pers Comon and Mgmt) , SCOPE and Feedback is None
		   */
		   
		   else if((sRFlag == true && sRScopeFlag == true)  == false   &&  ( serviceRequestTypeString.equalsIgnoreCase("Personal") ||  serviceRequestTypeString.equalsIgnoreCase("Common")||  serviceRequestTypeString.equalsIgnoreCase("Management") )  == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 int status=4;
			   for (String SRTYPRSTR : sRTypeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Personal"))
						 status = 0;
					if(SRTYPRSTR.equalsIgnoreCase("Common"))
							status = 1;
					if(SRTYPRSTR.equalsIgnoreCase("Management"))
							status = 2;

			        if(!SQL_str.isEmpty())
			             SQL_str = SQL_str + " OR  ";
			
			         switch(status){
			                  case 0:SQL_str = SQL_str +" (issuetype = 0) ";
			                         break;
			                  case 1:SQL_str = SQL_str +" (issuetype = 1) ";
			                         break;
			                  case 2:SQL_str = SQL_str +" (issuetype = 2) ";
			                         break;
			         }
			  }
				issuetype =" issuetype, ";
				srTypeQuery = " and ("+  SQL_str +")";
				selectCaseType =	"case"+stype+" end as srTypes ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" srtypes, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
					
			}

		   String srScopeQuery = "";
		   String selectCaseQry = "";
		   String scopeType = "";

	/*
	 * ONLY SR ALL SCOPE(Complint,Service Request) SCOPE , TYPE and Feedback is None(ONLY SCOPE)
	 */			 
		   if(sRScopeFlag == true && sRFlag == false)
			{
				srScopeQuery = " and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)";
				selectCaseQry = "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
				
				selectCaseType = selectCaseQry+",";
				
				srTypeQuery = srScopeQuery;
				
				scopeType = " ServiceRequestscope, ";
				
				selectionType = scopeType ;
				 
				groupByAll =" srScope, ";
				groupByQry = groupByAll;
			}

	/*
	 * ONLY the selected SR SCOPE(Complint,Service Request)
	 */			 
		   else if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestScopeString.equalsIgnoreCase("Complaint") ||  serviceRequestScopeString.equalsIgnoreCase("Service Request"))  == true )
			{
				
				 String scope = "";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 int status=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 status = 0;
					if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 status = 1;

			        if(!SQL_str.isEmpty())
			             SQL_str = SQL_str + " OR  ";
			
			         switch(status){
			                  case 0:SQL_str = SQL_str +" (ServiceRequestscope = 0) ";
			                         break;
			                  case 1:SQL_str = SQL_str +" (ServiceRequestscope = 1) ";
			                         break;
			         }
			  }
				srTypeQuery = " and ("+  SQL_str +")";
				selectCaseType =	" case "+scope+" end as srSCope ,";
				scopeType = " ServiceRequestscope, ";
				
				selectionType = scopeType ;
				 
				groupByAll =" srScope, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
					
			 }
  
	   /*
		*  ONLY SR PERSONAL + COMPLAINT
		*/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Personal") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srPersonal="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Personal"))
						 srtpe = 0;
				    
				    
	         switch(srtpe){
	                  case 0:srPersonal = srPersonal +" (issuetype = 0) ";
	                         break;

	         }
			  }
			   

				
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						srscope = 0;

	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srPersonal +" and "+scopeComplaint+")";
			   
				selectCaseType = " case "+stype+" end as personal,"+
							     "case"+scope+" end as Complaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" personal,Complaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedAll = "";
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
			*  ONLY SR PERSONAL + SERVICE REQUEST
			**/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Personal") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srPersonal="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Personal"))
						 srtpe = 0;
				    
	         switch(srtpe){
	                  case 0:srPersonal = srPersonal +" (issuetype = 0) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srPersonal +" and "+scopeServiceRequest+")";
			   
				selectCaseType = " case "+stype+" end as personal,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" personal,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
			*  ONLY SR COMMON + COMPLAINT
			***************************/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Common") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srCommon="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Common"))
						 srtpe = 1;
				    
	         switch(srtpe){
	                  case 1:srCommon = srCommon +" (issuetype = 1) ";
	                         break;

	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				    if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 srscope = 0;
	
	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srCommon +" and "+scopeComplaint+")";
			   
				selectCaseType = "case "+stype+" end as Comn,"+
							     "case"+scope+" end as Compaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" Comn,Compaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   
		   /*
		    *  ONLY SR COMMON + SERVICE REQUEST
		    */			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Common") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srCommon="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Common"))
						 srtpe = 1;
				    
	         switch(srtpe){
	                  case 1:srCommon = srCommon +" (issuetype = 1) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srCommon +" and "+scopeServiceRequest+") ";
			   
				selectCaseType = " case "+stype+" end as Comon,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" Comon,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   
		   /*
		    *  ONLY SR MANAGEMENT + COMPLAINT
		    */			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Management") &&  serviceRequestScopeString.equalsIgnoreCase("Complaint")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srmgmt="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Management"))
						 srtpe = 2;
				    
	         switch(srtpe){
	                  case 2:srmgmt = srmgmt +" (issuetype = 2) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeComplaint="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Complaint"))
						 srscope = 0;

	         switch(srscope){
	                  case 0:scopeComplaint = scopeComplaint +" (ServiceRequestscope = 0) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srmgmt +" and "+scopeComplaint+") ";
			   
				selectCaseType = "case "+stype+" end as mgmt,"+
							     "case"+scope+" end as Complaint ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" mgmt,Complaint, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}
		   /*
			*  ONLY SR MANAGEMENT + SERVICE REQUEST
			*/			 
		   if((sRFlag == true && sRScopeFlag == true)  == false   &&  (serviceRequestTypeString.equalsIgnoreCase("Management") &&  serviceRequestScopeString.equalsIgnoreCase("Service Request")  ) == true )
			{
				
				 String stype="";
				 stype = getSQLCondition(sRTypeList);
				 
				 String srManagement="";
				 int srtpe=4;
			   for (String typeSTR : sRTypeList) 
			   {
				    if(typeSTR.equalsIgnoreCase("Management"))
						 srtpe = 2;
				    
	         switch(srtpe){
	                  case 2:srManagement = srManagement +" (issuetype = 2) ";
	                         break;
	         }
			  }
			   
				 String scope ="";
				 scope = getScopeSQLCondition(sRScopeList);
				 
				 String scopeServiceRequest="";
				 int srscope=4;
			   for (String SRTYPRSTR : sRScopeList) 
			   {
				   if(SRTYPRSTR.equalsIgnoreCase("Service Request"))
						 srscope = 1;

	         switch(srscope){
	                  case 1:scopeServiceRequest = scopeServiceRequest +" (ServiceRequestscope = 1) ";
	                         break;
	         }
			  }
			   
			   issuetype = " issuetype,ServiceRequestscope, ";
								
			   srTypeQuery = " and ("+  srManagement +" and "+scopeServiceRequest+")";
			   
				selectCaseType = "case "+stype+" end as mgmt,"+
							     "case"+scope+" end as ServiceRequest ,";
				
				selectionType = issuetype ;
				 
				groupByAll =" mgmt,ServiceRequest, ";
				groupByQry = groupByAll;
				
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;

			}	
	
			/*
			 * ONLY ALL SR  PERSONAL SCOPE(ALL)
			 ********************************/			
		   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Personal")))
		   {
			     String personalSCope = "";
			     
				 srSelectCaseQuery = "case when (issuetype = 0) then 'Personal' end as personal, case when (ServiceRequestscope = 0) then 'Complaint' "
				 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
				 
				 selectCaseType = srSelectCaseQuery+",";	
				
				 issuetype = " issuetype,ServiceRequestscope, ";
				
				 personalSCope = " and (issuetype = 0)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
				 
				 groupByAll = " personal,srscope ,";
				 groupByQry = groupByAll;
							
				 selectionType = issuetype ;
				 srTypeQuery = personalSCope;	

				 System.out.println("\n Personal with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
						 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
				 feedbackReceivedQry = feedback;
				 feedbackReceivedAll = feedbackReceivedQry;
		   }
		   
			    
			    /*
				 * ONLY ALL SR  common  SCOPE(ALL)
				 **/			
			   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Common")))
			   {
				     String personalSCope = "";
				     
					 srSelectCaseQuery = "case when (issuetype = 1) then 'Common' end as comon, case when (ServiceRequestscope = 0) then 'Complaint' "
					 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
					 
					 selectCaseType = srSelectCaseQuery+",";	
					
					 issuetype = " issuetype,ServiceRequestscope, ";
					
					 personalSCope = " and (issuetype = 1)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
					 
					 groupByAll = " comon,srscope, ";
					 groupByQry = groupByAll;
								
					 selectionType = issuetype ;
					 srTypeQuery = personalSCope;	

					 System.out.println("\n comon with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
							 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
					 feedbackReceivedQry = feedback;
					 feedbackReceivedAll = feedbackReceivedQry;
			   }
			   
			   /*
				 * ONLY ALL SR  management  SCOPE(ALL)
				 **************************************/			
			   if(sRFlag == false && sRScopeFlag == true &&(serviceRequestTypeString.equalsIgnoreCase("Management")))
			   {
				     String personalSCope = "";
				     
					 srSelectCaseQuery = "case when (issuetype = 2) then 'Management' end as mgmt, case when (ServiceRequestscope = 0) then 'Complaint' "
					 		+ "when (ServiceRequestscope = 1) then 'Service Request'  end as srScope";
					 
					 selectCaseType = srSelectCaseQuery+",";	
					
					 issuetype = " issuetype,ServiceRequestscope, ";
					
					 personalSCope = " and (issuetype = 2)  and  (ServiceRequestscope = 0 or ServiceRequestscope =1) ";
					 
					 groupByAll = " mgmt,srscope, ";
					 groupByQry = groupByAll;
								
					 selectionType = issuetype ;
					 srTypeQuery = personalSCope;	

					 System.out.println("\n Mgmnt with All(Scope) Qry :-> "+selectCaseType+" Selection type qry :-> "+srTypeQuery+
							 						" selectiotypes :-> "+selectionType+ " GroupbyQry:-> "+groupByQry);
					 feedbackReceivedQry = feedback;
					 feedbackReceivedAll = feedbackReceivedQry;
			   }
			   
			   /*
				*  ALL SR TYPE  AND      ALL SCOPE 
				 **********************************/			 
			   if(sRFlag == true && sRScopeFlag == true)
				{
					srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								        "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
					
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,srscope," ;
					
					feedbackReceivedQry = "   ";
			
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println(" (ALL) SR TYPE and SR SCOPE  case qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
							"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
					);
					
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
			   }
		 
	   /*
		*  PERSONAL AND COMMON  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")) == true )
		{
		
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  Personal & Common Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   /*
		*  PERSONAL AND MANAGEMENT  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management")) == true)
		{
		
			srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  Personal & Management Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   
	   /*
		*  MANAGEMENT AND COMMON  with all scope
		 **********************************/			 
	   if(sRFlag == false && sRScopeFlag == true && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")) == true)
		{
		
			srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
					            "case when (ServiceRequestscope = 0) then 'Complaint' when (ServiceRequestscope = 1) then 'Service Request' end as srscope";
	
			srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ( ServiceRequestscope = 0 or ServiceRequestscope = 1)"; 
			
			
			selectionType = "issuetype,ServiceRequestscope,";
			
			groupByAll = "srtypes,srscope,"; 			
			
			feedbackReceivedQry = "   ";
	
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedAll = feedbackReceivedQry;
			
			System.out.println("  common & Management Combination (SCOPE ALL)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
					"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
			);
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
	   	}
	   /*
		    * (Personal and Common) Combination with Complaint
		    */			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("  Personal and common with (Complaint)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(" Personal and common with (Complaint) indboperations "+e.getMessage());
				}		
		   	}
		   
		   /*
		    * (Personal and Management) Combination with Complaint
		    * ***************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   Personal and management with (Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  Personal and management with (Complaint in dbopre"+e.getMessage());
				}		
		   	}
		  
		  /*
		   * (COMMON , Mgtn. and Complaint) Combination
		   ************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 0) then 'Complaint' end as complaint";
			
					srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ServiceRequestscope = 0"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,complaint,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   common and management with (Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  common and management with (Complaint in dbopre"+e.getMessage());
				}		
		   	}
		   
		   /*
		    * (Personal and Common) Combination with Service Request
		    **********************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("  Personal and common with (sr)  qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(" Personal and common with (sr) indboperations "+e.getMessage());
				}		
		   	}
		  
		   /* (Personal , Management and service Request) Combination
		    * ************************************/			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 2) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   Personal and management with (sr qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  Personal and management with (sr in dbopre"+e.getMessage());
				}		
		   	}
		  
		   /*
		    * (COMMON , Mgmnt. and Service Request) Combination
		    */			 
		   if((sRFlag == false && sRScopeFlag == false)  == true  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")  ) == true )
			{
				try
				{
					srTypeSelectQuery = "case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
							            "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";
			
					srSelectCaseQuery = " and ( issuetype = 1 or issuetype = 2) and ServiceRequestscope = 1"; 
					
					
					selectionType = "issuetype,ServiceRequestscope,";
					
					groupByAll = "srtypes,sr,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println("   common and management with sr qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+"\n Selectiontype :-->>"
							+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
									);
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println("  common and management with sr in dbopre"+e.getMessage());
				}		
		   	}
		  
		   /*
		    * SR TYPE, SCOPE and Feedback are all NONE
		    */
		   if(noneSRFeedbackFlag && noneSRScopeFlag && noneSRFlag )
		   {
			   try
				{
						    srTypeSelectQuery  =  " ";
					        srSelectCaseQuery  =  " ";
							selectionType      =  " ";
							groupByAll         =  " ";			
							srTypeQuery        = srSelectCaseQuery;
							groupByQry         = groupByAll;
							feedbackReceivedQry = feedback;
							feedbackReceivedAll = feedbackReceivedQry;
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				   
		   }
		   /**********************************************************
		    * SR TYPE and Complaint
		    */			 

		   if(sRFlag == true && sRScopeFlag == false &&(complaint.equalsIgnoreCase("Complaint")))
		   {
			   try
				{
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								    "case when (ServiceRequestscope = 0) then 'Complaint' end as sr";
				
				srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ServiceRequestscope = 0"; 
				
				
				selectionType = "issuetype,ServiceRequestscope,";
				
				groupByAll = "srtypes,sr,"; 			

				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SR (All) with Complaint qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
						"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
						);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		   }
		   
		   /********************************************************* 
		    * SR TYPE and Service Request
		    */			 
		   if(sRFlag == true && sRScopeFlag == false &&(serviceRequest.equalsIgnoreCase("Service Request")))
		   {
			   try
				{
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srTypes,"+
								    "case when (ServiceRequestscope = 1) then 'Service Request' end as sr";

				srSelectCaseQuery = " and ( issuetype = 0 or issuetype = 1 or issuetype = 2) and ServiceRequestscope = 1"; 
				
				
				selectionType = "issuetype,ServiceRequestscope,";
				
				groupByAll = "srtypes,sr,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SR (All) with SR qry:-->> "+srTypeQuery+"\n Case QRY :-->> "+selectCaseType+
						"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry
						);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		   }

	  /* 
	   * ******************************************** 
	   * SCOPE and Feedback are NONE and only personal
	   */			 
		  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && personal.equalsIgnoreCase("Personal"))
		  {
			  try
				{
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' end as personal";
		
				srSelectCaseQuery = " and issuetype = 0"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "personal,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
				
				System.out.println(" SCOPE and Feedback are NONE and only personal:-->> "+srTypeQuery+"\n Case QRY :-->> "
							+selectCaseType+"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry	);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}				 
			  
		  }
		  
		  /*
		   * ****************************************************
		   * SCOPE and Feedback are NONE and only common */			 
		  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && common.equalsIgnoreCase("Common"))
		  {		 
		  			try
					{
				    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' end as cmn";
			
					srSelectCaseQuery = " and issuetype = 1"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "cmn,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
					
					System.out.println(" SCOPE and Feedback are NONE and only common:-->> "+srTypeQuery+"\n Case QRY :-->> "
								+selectCaseType+"\n Selectiontype :-->>"+selectionType+"\n Feedback qry:-->> "+feedbackReceivedQry	);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}				 
		  		}
		  
		  /*
		   * **************************************************************
		   * Only for MANAGEMENT with None SCOPE and None Feedback   
		   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && management.equalsIgnoreCase("Management"))
			{
				try
				{
			    srTypeSelectQuery = " case when (issuetype = 2) then 'Management' end as mgmt";
		
				srSelectCaseQuery = " and issuetype = 2"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "mgmt,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************
			   * Only for PERSONAL COMMON with None SCOPE and None Feedback    
			   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")))
			  {
				  try
				{
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as perscmn";
		
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1)"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "perscmn,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;

				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************  
			   * Only for PERSONAL MANAGEMENT with None SCOPE and None Feedback    
			 		*******************************************************************************/			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management")))
			  {
				  try
				{
			    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as persmgmnt";
		
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 2)"; 
				
				
				selectionType = "issuetype,";
				
				groupByAll = "persmgmnt,"; 			
				
				selectCaseType = srTypeSelectQuery+",";	
				srTypeQuery = srSelectCaseQuery;	
				groupByQry = groupByAll;
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}		
			   	}
			  
			  /*
			   * ****************************************************************
			   * Only for COMMON MANAGEMENT with None SCOPE and None Feedback  
			   */			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")))
			  {
				  System.out.println(" For  SCOPE and Feedback are NONE and only management and common ");
		  			try
					{
				    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as comonmgmnt";
			
					srSelectCaseQuery = " and (issuetype = 1 or issuetype = 2)"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "comonmgmnt,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}	
		  		}
		  
			  /*
			   * **********************************************************************
			   *  For All(TYPE) and None( SCOPE and Feedback)  
			 		*******************************************************************************/			 
			  if(noneSRScopeFlag && noneSRFeedbackFlag && sRFlag )
			  {
				  System.out.println(" For SCOPE and Feedback are NONE and SRTYPE (ALL)   ");
		  			try
					{
				    srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
			
					srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)"; 
					
					
					selectionType = "issuetype,";
					
					groupByAll = "srtypes,"; 			
					
					selectCaseType = srTypeSelectQuery+",";	
					srTypeQuery = srSelectCaseQuery;	
					groupByQry = groupByAll;
					feedbackReceivedQry = feedback;
					feedbackReceivedAll = feedbackReceivedQry;
				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}	
		  		}
			  
			  

         /*
         ****************************************************
         Personal and Common with SCOPE NONE
         ************************************/			 
         if(noneSRScopeFlag && !sRFlag  &&  (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")))
         {
      	  try
			{
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' end as perscmn";
				
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1)";
				
				selectionType     = "issuetype,";
				
				groupByAll        = "perscmn,";
				
				selectCaseType    = srTypeSelectQuery+",";
				srTypeQuery       = srSelectCaseQuery;	
				groupByQry        = groupByAll;
				
				feedbackReceivedQry = feedback;
  				feedbackReceivedAll = feedbackReceivedQry;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				 
			}
         
         	/* *********************************************************************************
         	 * Personal and Management with SCOPE and Feedback NONE
         	 */			 
         if(noneSRScopeFlag && noneSRFeedbackFlag && !sRFlag  && (personal.equalsIgnoreCase("Personal") && 
        		 										  management.equalsIgnoreCase("Management")))
         {
      	  try
			{
				srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 2) then 'Management' end as persmgmnt";
				
				srSelectCaseQuery = " and (issuetype = 0 or issuetype = 2)";
				
				selectionType     = "issuetype,";
				
				groupByAll        = "persmgmnt,";
				
				selectCaseType    = srTypeSelectQuery+",";
				srTypeQuery       = srSelectCaseQuery;	
				groupByQry        = groupByAll;
				
				feedbackReceivedQry = feedback;
				feedbackReceivedAll = feedbackReceivedQry;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}				 
			}
         /*
          * ******************************
          *  Common and Management with SCOPE NONE
          * **********************************************/			 
         if(noneSRScopeFlag && !sRFlag  && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")))
         	{
      	  	System.out.println(" For  SCOPE is  NONE and only management and common ");
  			try
			{
		    srTypeSelectQuery = " case when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as comonmgmnt";
	
			srSelectCaseQuery = " and (issuetype = 1 or issuetype = 2)"; 
			
			
			selectionType = "issuetype,";
			
			groupByAll = "comonmgmnt,"; 			
			
			selectCaseType = srTypeSelectQuery+",";	
			srTypeQuery = srSelectCaseQuery;	
			groupByQry = groupByAll;
			feedbackReceivedQry = feedback;
			feedbackReceivedAll = feedbackReceivedQry;
		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
			}
         
         
           /*
             **********************
            All SR TYPES with SCOPE and Feedback NONE
              ********** 
              */			 
           if(noneSRScopeFlag && noneSRFeedbackFlag && sRFlag )
         	 {
    			System.out.println(" For All(TYPE) and ALL-NONE scope   ");
            	 try
         		  {
         			          	  
         	          			srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
         	          			
         	          			srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)";
         	          			
         	          			selectionType     = "issuetype,";
         	          			
         	          			groupByAll        = "srtypes,";
         	          			
         	          			selectCaseType    = srTypeSelectQuery+",";
         	          			srTypeQuery       = srSelectCaseQuery;	
         	          			groupByQry        = groupByAll;
         	          			
         	          			feedbackReceivedQry = feedback;
         	          			feedbackReceivedAll = feedbackReceivedQry;
         	      	
         		  }
         		  catch(Exception e)
         		  {
         			  e.printStackTrace();
         		  }
	  			
	  		
  				   	}
           /*
             **********************************************************************
              * All SR TYPES with no scope or feedback selection and no NONE flags
              */			 
           if(sRFlag && !sRScopeFlag && !sRFeedbackFlag && !noneSRFlag && !noneSRScopeFlag && !noneSRFeedbackFlag)
         	 {
    			System.out.println(" For All(TYPE)  ");
            	 try
         		  {
         			          	  
         	          			srTypeSelectQuery = " case when (issuetype = 0) then 'Personal' when (issuetype = 1) then 'Common' when (issuetype = 2) then 'Management' end as srtypes";
         	          			
         	          			srSelectCaseQuery = " and (issuetype = 0 or issuetype = 1 or issuetype = 2)";
         	          			
         	          			selectionType     = "issuetype,";
         	          			
         	          			groupByAll        = "srtypes,";
         	          			
         	          			selectCaseType    = srTypeSelectQuery+",";
         	          			srTypeQuery       = srSelectCaseQuery;	
         	          			groupByQry        = groupByAll;
         	          			
         	          			feedbackReceivedQry = feedback;
         	          			feedbackReceivedAll = feedbackReceivedQry;
         	      	
         		  }
         		  catch(Exception e)
         		  {
         			  e.printStackTrace();
         		  }
	  			
	  		
  				   	}   
			
	  // issuestate 2 and 3 are the states counted in the report
	  finalSqlQuery = " select  "+selectCaseType+" CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month,"+selectionType+" count(*) from issue  "
           		+ "where apartmentid in "+accountsString+" and (issuestate = "+2+
           		" or issuestate = "+3+") and category in ("+categoryToPass+")"+srTypeQuery+srVaildQuery+
           		feedbackReceivedAll+" and fileddate between DATE( :fromDate ) and DATE( :toDate ) "		
           		+ " group by "+groupByQry+" Month order by Year(fileddate),Month(fileddate) ";
	  			
	  System.out.println("\n FINAL SR(ALL) TREND REPORT QUERY IN DBOPERATIONS :--> "+finalSqlQuery);	
					   			
		SQLQuery results = session.createSQLQuery(finalSqlQuery);
		results.setString("fromDate", fromDate);
		results.setString("toDate", toDate);
		
		List<?> srTredList = results.list();
        	
        session.close();
            
        return srTredList;
	
	}

	
	}
