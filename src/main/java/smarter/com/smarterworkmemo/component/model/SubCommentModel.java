/*
 * Mutable holder for one reply's text, date and author, all strings; SoCommentsModel keeps lists
 * of it, and every field is null until its setter runs.
 */
package smarter.com.smarterworkmemo.component.model;

public class SubCommentModel  {
    String Comment, DateCommented, CommentedBy;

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
