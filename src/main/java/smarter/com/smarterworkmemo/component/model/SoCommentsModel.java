/*
 * Mutable holder for one top-level comment with its author and date, plus an attached list of
 * SubCommentModel replies. It is built with the implicit no-argument constructor and filled by
 * setters.
 */
package smarter.com.smarterworkmemo.component.model;

import java.util.List;

public class SoCommentsModel {

    String SalesOrderId, Comment, DateCommented, CommentedBy;
    /**
     * Held by reference: the getter returns the same list passed to the setter, so later changes
     * to that list show up here. It stays null until set.
     */
    List<SubCommentModel> SubComments;

    public List<SubCommentModel> getSubComments() {
        return SubComments;
    }

    public void setSubComments(List<SubCommentModel> subComments) {
        SubComments = subComments;
    }

    public String getSalesOrderId() {
        return SalesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        SalesOrderId = salesOrderId;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getDateCommented() {
        return DateCommented;
    }

    public void setDateCommented(String dateCommented) {
        DateCommented = dateCommented;
    }

    public String getCommentedBy() {
        return CommentedBy;
    }

    public void setCommentedBy(String commentedBy) {
        CommentedBy = commentedBy;
    }
}
