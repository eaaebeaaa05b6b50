<p>News on <%= request.getParameter("topic") %>.</p>
