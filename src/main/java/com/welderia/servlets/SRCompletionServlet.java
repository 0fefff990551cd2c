/*
 * Records a member's feedback on a completed service request. The cost, feedback text and satisfy
 * checkbox come from the request, and the group, member and request ids come from the session as
 * numeric text. An unsatisfied answer without feedback sets a session Error and redirects to
 * SRURL.jsf. Otherwise the Issue is updated, saved and handed to
 * IssueManagementManager.saveFeedback, and the user is redirected to login.jsf.
 */
package com.welderia.servlets;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Issue;
import com.welderia.modules.issuemanagement.IssueManagementManager;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SRCompletionServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
       
       
    public SRCompletionServlet() {
        super();
        
    }

	/**
	 * GET is handled exactly as POST.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String cost = request.getParameter("cost");
                String feed_back = request.getParameter("feedback");
                // Only presence counts: any value sent for satisfy, even "false", means satisfied,
                // and an unchecked box sends nothing.
                boolean satisfy  = request.getParameter("satisfy")!=null;
                // All three session attributes must be set, because a missing one makes toString
                // throw before any handler here runs.
                String res_grpzId =request.getSession().getAttribute("GroupzId").toString();
                String res_membrId =request.getSession().getAttribute("MemberId").toString();
                String res_srId =request.getSession().getAttribute("GroupzSRId").toString();
                  
                    try {
                         int grpz_Id = Integer.parseInt(res_grpzId);
                         System.out.println("parsed Groupz id :->"+grpz_Id );
                         int memberid = Integer.parseInt(res_membrId);
                         System.out.println("parsed memberid  :->"+memberid);
                         int sr_Id = Integer.parseInt(res_srId);
                         System.out.println("parsed groupzsr_Id  :->"+sr_Id);
                          
                            // Any exception from loading through saving is printed and swallowed
                            // here, and the redirect to login still follows.
                            try {
                                Issue serviceRequest = IssueDBOperations.getServiceRequest(grpz_Id, memberid, sr_Id);
                                // Feedback made only of whitespace counts as missing. The redirect
                                // carries the session's id attribute as the id parameter.
                                if(!satisfy && (feed_back==null || feed_back.length()==0 || feed_back.trim().isEmpty() )){
                                    request.getSession().setAttribute("Error", "Please provide feedback if service not found satisfactory" );
                                    response.sendRedirect("SRURL.jsf?id=" + request.getSession().getAttribute("id"));
                                    return ;
                                }
                                
                                // Clearing Error here stops a message left by an earlier failed
                                // submit from showing later.
                                request.getSession().setAttribute("Error", null );
                                if(feed_back != null && !feed_back.trim().isEmpty() && feed_back.length()>0 )
                                    serviceRequest.setFeedBack(feed_back);
                                else serviceRequest.setFeedBack("");
                                if(satisfy){
                                    System.out.println("User satisfied ");
                                    serviceRequest.setUserSatisfied(true);
                                }
                                else {  System.out.println("User not satisfied ");
                                    serviceRequest.setUserSatisfied(false);
                                }
                                // A blank cost becomes 0. Decimals ("150.50") are rounded to the
                                // whole amount the request keeps, and thousands commas ("1,200")
                                // are dropped. A non-numeric cost such as "abc" throws here, before
                                // save, so nothing is stored and the user still goes to login.
                                if(cost!=null && !cost.trim().isEmpty() && cost.length()>0)
                                    serviceRequest.setCost((int) Math.round(Double.parseDouble(cost.replace(",", "").trim())));
                                else serviceRequest.setCost(0);
                                // The feedback flag and the current date are set before save so
                                // that both are stored with the feedback. The manager then
                                // receives the request that has already been saved.
                                serviceRequest.setFeedbackReceived(true);
                                serviceRequest.setFeedbackDate(new Date());
                                serviceRequest.save();
                                IssueManagementManager irm = new IssueManagementManager();
                                irm.saveFeedback(serviceRequest);
                                System.out.println("Database was updated");
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("Exception occured in sr save processing :-> "+e.getMessage());
                            }
                         response.sendRedirect("login.jsf");
                      } 
                    
                    catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                       System.out.println("Number Format exception --> "+nfe.getMessage());
                    }
	}

}
