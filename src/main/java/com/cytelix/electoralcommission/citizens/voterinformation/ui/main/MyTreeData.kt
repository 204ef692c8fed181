/*
 * Builds a fixed, nested outline of voter-education topics and returns it as a tree for the
 * AndroidTreeView library. Every title and body text is a string literal written into the single
 * method, so the content changes only by editing this code. The method first builds the whole
 * hierarchy of IconTreeItem objects, each given the Context, a title, a body and, for some, a list
 * of child items. It then hangs the one top-level item under a library root node. The class keeps
 * no fields, so each call is independent and no call order is needed.
 */
package com.cytelix.electoralcommission.citizens.voterinformation.ui.main

import android.content.Context
import com.unnamed.b.atv.model.TreeNode

/**
 * Holds no state, so an instance exists only to reach getRoot and can be created and thrown away
 * freely.
 */
class MyTreeData {

    /**
     * Each call allocates a new root and a new IconTreeItem for every topic, so every caller gets
     * its own object graph. Callers that rebuild the view often pay for the full construction each
     * time. The same Context is passed to every item at every depth, so they all rely on whatever
     * lifetime that Context has. The result is one root holding one top-level entry. That entry
     * carries five children, and one of those nests six more, one of which nests three, giving
     * four levels of items under the root.
     */
    fun getRoot(context: Context): TreeNode {
        // TreeNode.root() gives the library's root node, whose children form the top level of the
        // tree. It is created first but stays empty until the whole item hierarchy below has been
        // built and converted.
        val root = TreeNode.root()

        // itemC is the only top-level entry, so everything else is reached through its child list.
        // Its five children are Meaning of Democracy, Basic Voter Information, Basic Voter
        // Education, Common Features and Direct Democracy. Common Features holds six items, and
        // its Electoral Sites item holds three more. Child lists are passed in source order, so
        // moving an entry changes the order handed to IconTreeItem. Items given no fourth argument
        // are leaves. Body texts are joined from literal pieces, with "\n" pairs producing a blank
        // line between paragraphs. The "(see ...)" references are plain text, not links to other
        // nodes.
        val itemC = IconTreeItem(
            context, "Basic Ideas and Definitions of Voter Information, Voter Education and Civic Education", "Basic Civic Education deals with broader concepts underpinning a democratic society such as the respective roles and responsibilities of citizens, government, political and special interests, the mass media, and the business and non-profit sectors, as well as the significance of periodic and competitive elections. It emphasizes not only citizen awareness but citizen participation in all aspects of democratic society. Civic education is a continual process, not tied to the electoral cycle. Voter information and voter education, however, may be part of larger civic education endeavours. Civic education may be carried out through the school and university system, through civil society organisations, and perhaps by some state agencies, although not necessarily the election authority.\n" +
                    "\n" +
                    "Basic Voter Information refers to basic information enabling qualified citizens to vote, including the date, time, and place of voting;  the type of election;  identification necessary to establish eligibility;   registration requirements;  and mechanisms for voting. These constitute basic facts about the election and do not require the explanation of concepts. Messages will be developed for each new election. These activities can usually be implemented quickly (although sufficient planning is still required). Election authorities are typically required to provide this type of information, although contestants in the election and civil society organisations will also do so.\n" +
                    "\n" +
                    "Basic Voter Education typically addresses voters' motivation and preparedness to participate fully in elections. It pertains to relatively more complex types of information about voting and the electoral process and is concerned with concepts such as the link between basic human rights and voting rights;  the role, responsibilities and rights of voters; the relationship between elections and democracy and the conditions necessary for democratic elections; secrecy of the ballot; why each vote is important and its impact on public accountability; and how votes translate into seats. Such concepts involve explanation, not just a statement of facts. Voter education requires more lead time for implementation than voter information and, ideally, should be undertaken on an on-going basis. This type of information is most often provided by election authorities and civil society organisations.\n" +
                    "\n",
            mutableListOf(
                IconTreeItem(
                    context,
                    "Meaning of Democracy",
                    "Democracy is a complex and contested concept, As a result there will always be differences of opinion, despite some considerable convergence on a core definition. Most definitions of democracy focus on qualities, procedures and institutions. Because, there are many expressions of democracy in the real world, and educators will want to guard against assuming that particular practices and procedures must be promoted and adopted universally. The learner's own understanding, experience and beliefs, and the history country of their countries, should be incorporated to create a definition that is meaningful and practical for their everyday life.\n" +
                            "\n" +
                            "Democracy does not consist of a single, unique set of institutions that are universally applicable. The specific form that democracy takes in a country is largely determined by prevailing political, social, and economic circumstances. More over it is greatly influenced by historical, traditional, and cultural factors.\n" +
                            "\n" +
                            "Most readings on democracy begin with identifying where the word comes from and where the first, recorded and formalised practice of democracy started. They also provide definitions of democracy that have been used over time. Following are a number of definitions, from very simple to more complex. These definitions could be used to inform the definitions that learners have themselves formulated in discussion.\n" +
                            "\n" +
                            "\"Democracy comes from the Greek words demos meaning people and kratos meaning authority or power.\" \n" +
                            "\n" +
                            "\"...government which is conducted with the freely given consent of the people.\"\n" +
                            "\n" +
                            "\"...a system of government in which supreme authority lies with the people.\"\n" +
                            "\n" +
                            "\"Rule by the people in a country directly or by representation.\"\n" +
                            "\n" +
                            "\"The form of government in which political control is exercised by all the people, either directly or through their elected representatives.\"[5]\n" +
                            "\n" +
                            "\"The word democracy itself means rule by the people. A democracy is a system where people can change their rulers in a peaceful manner and the government is given the right to rule because the people say it may.\"[6]"
                )
                ,
                IconTreeItem(
                    context,
                    "Basic Voter Information",
                    "Information for Current Elections\n" +
                            "\n" +
                            "As noted at the beginning of this section, the term voter information is typically used to refer to the fundamentals of the elections, ie. where to vote, when, and how. Disillusionment about the efficacy of more substantive voter education programmes or suspicion that voter education somehow suggests partisan campaigning have resulted in a number of election authorities deciding that their job is primarily that of voter information.\n" +
                            "\n" +
                            "Information is the Role of the Election Management Authority\n" +
                            "\n" +
                            "Despite the fact that neither of the caveats need to be true--voter education can be both effective and nonpartisan.There is something to commend the view that election management authorities themselves should concentrate on voter information and leave more voter education tasks in particular, and civic education activities in general, to a wider range of organisations."
                )
                ,
                IconTreeItem(
                    context,
                    "Basic Voter Education",
                    "Overview\n" +
                            "\n" +
                            "Education in support of the electoral process has become known as \"voter education\" where a  voter is the primary target. There are a number of other areas of education required if an election is to be successful,. But these may variously be conducted by political parties and election administration officials. Voter education, on the other hand, is considered to be a separate and discreet function. It is usually identified as a function of the electoral authority and is occasionally subcontracted by them to private companies and civil society organisations. It is also fostered by public interest organisations independent of any mandate from the election authority.\n" +
                            "\n" +
                            "What is Voter Education?\n" +
                            "\n" +
                            "At its core, voter education is an enterprise designed to ensure that voters are ready, willing, and able to participate in electoral politics. It has been assumed that this entails election literacy and confidence that the electoral process is appropriate and effective in selecting governments and promoting policies that will benefit the individual voter.\n" +
                            "\n" +
                            "Is Voter Education Sufficient for Democracy?\n" +
                            "\n" +
                            "As indicated elsewhere in this topic area, voter education is essential to ensuring that voters can effectively exercise their voting rights and express their political will through the electoral process. If voters are not prepared or motivated to participate in the electoral process, then questions may arise about the legitimacy, representativeness, and responsiveness of elected leaders and institutions. At the same time, voter education is a much focused undertaking. It is targeted at eligible voters and addresses specific electoral events as well as the general electoral process. While voter education is a necessary component of the democractic electoral process, it is not sufficient for democracy.\n" +
                            "\n" +
                            "Voter education needs to be supplemented by on-going civic education efforts in order to achieve the democratic participation and culture that flows from and is, in fact, the rationale for periodic elections. Civic education employs a broader perspective than voter education. It is concerned with citizens, rather than voters, and emphasizes the relationship between active citizenship and democratic society. It is understood that citizens must engage the political process routinely, not just at the time of elections (for more on this see Civic Education)\n" +
                            "\n" +
                            "Certainly, participation in elections and the status of \"voter\" have a special weight in transitional countries holding founding elections and where the right to vote has been obtained through social struggle. As the democratic world moves toward a universal franchise, however, voting is viewed as one of the many ways in which citizens participate in and support democracy."
                )
                ,
                IconTreeItem(
                    context,
                    "Common Features of Voter Information and Education",
                    "There are some important distinctions between voter information, voter education and civic education activities, in turn one form of education may flow smoothly into another and, in many cases, may be a subset of the broader effort.\n" +
                            "\n" +
                            "There are certain features that are common to both voter information and education. Both must incorporate their own version of the election calendar and timetable. Both can make use of various stakeholders, including political parties (see Political Parties in Voter Education), election officials (see Election officials in voter education), and/ or the civil society sector to increase the reach of the programme and enhance its effectiveness. Both will be concerned with not just with voting on Election Day, but with Voter Registration. And finally, both will have to consider ways in which Election Sites can be used to reduce costs and improve the effectiveness of the programme.\n" +
                            "\n" +
                            "As a result of this overlap, this topic area deals simultaneously with voter information and education unless otherwise noted. Civic education is not the primary focus of this topic area but it occupies an entire section of its own. Since voter information and education are often an important component of civic education programmes, however, some civic education products have been included in the sample materials section.",
                    mutableListOf(
                        IconTreeItem(
                            context,
                            "Explaining Electoral Systems",
                            "Electoral systems are a human invention. It is inevitable that any specific electoral system, having been invented under certain conditions, to achieve certain ends and encourage certain values, is now having an influence on the political system within which citizens live. It has not dropped from heaven, although it may be protected within a constitution. Therefore it is itself a matter for public debate and, if necessary, political reform.\n" +
                                    "\n" +
                                    "A civic education programme will provide citizens with some of the arguments in favour of particular systems and the strengths and weaknesses of their own system. This will have been done without undue proselytising for one or other system in case this severely undermines citizens' faith in their own electoral system or unduly disadvantages and stereotypes those who promote the merits of one or the other.\n" +
                                    "\n" +
                                    "Without this more general education, public debates about electoral systems can become irrationally heated, and very rapidly move from consideration of the context within which elections must take place and the appropriate system for the time to a factionalism reminiscent of the \u2018bigendians\u2019 and \u2018littleendians\u2019 of Gulliver\u2019s Travels.\n" +
                                    "\n" +
                                    "Once an electoral system has been selected, new voters will need an explanation of how it works. When a system is reformed, educators will have a particular challenge in explaining the new system, given the deep attachment which people develop towards their own systems and their imperviousness to change. Electoral systems seem to have the same visceral attachments as currency and weights and measures \u2013 generational change seems more efficacious than education.\n" +
                                    "\n" +
                                    "Educators are often fascinated by politics and elections \u2013 It is a vocation and a hobby, and the arcane of electoral systems seem particular seductive. There is a temptation to turn opportunities for educating people about a particular electoral system into jargon-full journeys through increasingly detailed minutiae. The needs of the audience fall away in discussions of quota formulae, intricate constituency mapping information, negotiations between parties and election management bodies over list construction during vacancies and so on. While certain groups of people need to know these things, educators must first establish the needs and level of the audience."
                        ),
                        IconTreeItem(
                            context,
                            "The Election calender and Timetable",
                            "Every election obviously has a timetable. While voter education may be an ongoing activity, there will be a moment when an election is declared and a date set. Educators should have a calendar of election milestones and tailor their programme to accommodate these dates. With this in mind, a detailed implementation plan for the voter education programme should be developed and attached to the election calendar. Ideally, the election calendar should be fixed prior to the initiation of the voter education programme. In some developing countries and transitional societies, this will not always be possible. In this case, educators outside the election authority will want to maintain open and routine communication with election officials to stay on top of new deadlines or changes to previously set timetables.\n" +
                                    "\n" +
                                    "The election calendar should include all dates that are stipulated in law or through regulations. Educators will then need to consider these milestones to determine which directly affect voters and to assess necessary educational demands and implications.\n" +
                                    "\n" +
                                    "The educational programme has to prepare people to participate in the electoral process. Different people participate at different times and, in some cases, in different ways. In theory , the educational programme may address all these preparations. While voter education and information are typically aimed at the general electorate (see The General Electorate), it is important that it also be aimed at high impact groups (see High Impact Groups) and at assisting smaller target groups in their participation (see Marginalized Voters and Groups with Special Needs).\n" +
                                    "\n" +
                                    "Educational Demands\n" +
                                    "\n" +
                                    "Amongst the occasions that may be of particular interest to voters and that may require their participation will be:\n" +
                                    "\n" +
                                    "the formation or registration of political parties\n" +
                                    "the nomination of candidates and party lists, which may require public activities such as primaries or signature collection\n" +
                                    "the demarcation of electoral boundaries\n" +
                                    "the registration of voters and inspection and ratification of voters lists\n" +
                                    "the establishment of voting stations\n" +
                                    "application periods for special voting services such as absentee or mobile voting\n" +
                                    "the voting period, which may include opportunities for early voting as well as on Election Day\n" +
                                    "the complaints process, either though election commissions or the courts\n" +
                                    "It is possible for educators to make use of public moments in the election to increase the effectiveness of their programme. By enhancing these moments they obtain news coverage, public debate, and also prompt voters to identify their own educational needs. This may encourage them to take part in voter education programmes.\n" +
                                    "\n" +
                                    "Educational Implications\n" +
                                    "\n" +
                                    "The first of these is obviously the announcement of the election date. This inevitably triggers frenetic activity by parties, raises public consciousness of the election, and starts discussion in the media and in social settings of the contest. Such an announcement, especially in situations where it is anticipated that a substantial voter education programme will be needed, could be combined with display and broadcast materials setting out the requirements for eligibility to vote, including registration processes.\n" +
                                    "\n" +
                                    "From that moment onward, there will be similar, if slightly less significant, moments. If these are factored into the calendar, it will be possible for the education team to develop programmatic interventions suitable to obtain publicity, to multiply the impact of the programme, and to develop the synergy which is necessary in order to increase impact, reduce effort and limit costs."
                        ),
                        IconTreeItem(
                            context,
                            "Political parties in Voter Education",
                            "Political parties compete. Voter education is assumed to be a neutral or nonpartisan activity. So there is often a general operating assumption that voter education has nothing to do with political parties. This is incorrect on two counts. First, individuals and groups of individuals learn a great deal about elections and about democracy from their interactions with government and their political experiences. Second, parties have a selfish interest in getting to voters and, therefore, can be a cost-effective conduit for ensuring that voters get the necessary information they require in order to exercise their vote. So political parties, their supporters, campaign offices, and general staff are, in fact, potential educators. The voter educator's task is to manage this inevitable and important resource in ways that benefit citizens.\n" +
                                    "\n" +
                                    "Ensure Parties Have Accurate Information\n" +
                                    "\n" +
                                    "Political parties have an interest in making sure that their supporters get to the right voting site at the right time and cast their ballot so that it is counted. They may not be interested in giving this information to people who do not support them, but those people may be approached by other political parties. So educators will want to develop strategies to make sure that all political parties have accurate information about the election process at their disposal.\n"
                        ),
                        IconTreeItem(
                            context,
                            "Election Officials in Voter Education",
                            "Specific Information and Education Functions\n" +
                                    "\n" +
                                    "Election officials will appoint staff to manage and run voter education and information programmes on behalf of the election authority. The organisation of these offices will likely depend on the nature of the election authority, ie. is it a permanent or temporary body, the extent of election management authority's legal mandate to conduct voter education and/or the parameters of a given programme. Staff organisation will also be determined by whether or not the programme is being developed for a specific election or as part of an on-going voter and/or civic education programme and whether or not it is directed only at eligible voters or also includes outreach to children.\n" +
                                    "\n" +
                                    "Whatever the case, there will be staff tasked with the specific function of voter information and education. There will also be staff, who are responsible for media relations, election official and poll worker training, and who handle human relations management. Finally, there will be the commissioners and executive officers of the authority who will also have a public communications role.\n" +
                                    "\n" +
                                    "Coordination of communications and the development of an education programme will be an important task within such an election authority. Educators should have a role in this and not be seen as merely functionaries. Everything that the election authority communicates has an impact on the perceptions, attitudes, and knowledge of voters. Close management of this enables the authority to limit duplication of effort and waste of resources.\n" +
                                    "\n" +
                                    "The national election authority is only one part of the election administrative hierarchy. Depending upon how well developed and resourced the hierarchy is, there may be educators, public relations officials, and trainers at lower level election commissions. Managing their interaction and communication will also be important.\n" +
                                    "\n" +
                                    "Impact of Organisational and Public Behaviour\n" +
                                    "\n" +
                                    "The education programme, has to be considered within a larger context. Every official associated with the election authority has a role to play in educating the public. In fact, they do this whether or not they intend to. Their behaviour in dealing with the public during voter registration, handling of complaints and managing of voting sites can be educational or can undermine voters' motivations. It will be necessary for election authorities to ensure that their behaviour is at all times nonpartisan and professional, and that it conforms with public messages being communicated about the elections and about the election management authority itself.\n" +
                                    "\n" +
                                    "Apart from this general proviso - what one might consider the hidden curriculum of the election authority - there is also an important educational function in which all officials can participate. And they need to receive sufficient training and information in order to adequately fulfill this role. For this to be effective, training and information needs to be prepared in a timely fashion.\n" +
                                    "\n" +
                                    "In addition to timely information, the early appointment of poll workers, in particular, and presiding officers will ensure that there are people in local communities who are identified with the election process and are therefore able to serve as a resource for the voters who live near them.\n" +
                                    "\n" +
                                    "Election Officials as Educators\n" +
                                    "\n" +
                                    "There are always two ways in which officials can treat clients. they can behave as though the client must know or find out the information they need in order to obtain the service. Secondly, they can provide them, either verbally or through good information and signage, based on the knowledge requirements of their clients.\n" +
                                    "\n" +
                                    "It is possible that this can be done at any stage in the election process, even down to interactions with voters in the voting station. Certainly, if election officials can greatly assist the voter education programme if they are not only trained to do their job but are equally familiarised with voter education packages or a set of Frequently Asked Questions (FAQs)."
                        ),
                        IconTreeItem(
                            context,
                            "Electoral Sites",
                            "There are two reasons why election sites should be used as primary opportunities for voter information and education.\n" +
                                    "\n" +
                                    "Information and education can be made available cheaply.\n" +
                                    "Distribution of materials can be incorporated with other election materials. Advertising can be displayed without cost. Existing staff can distribute materials. And the same staff can fulfill an information function at the same time as they are engaged for other purposes.\n" +
                                    "\n" +
                                    "Voter information and education materials on display at election sites identify the site and make it more visible.\n" +
                                    "Voters are drawn to the site. Thus one of the primary purposes of voter information - to ensure that people know where to go - and one of the primary purposes of voter education - to ensure trust in the process and the administration - are served while other objectives are also being achieved.\n" +
                                    "\n" +
                                    "It is perhaps obvious that voting sites can be locations for information and education (see Voter Education at Voting Sites). Perhaps it is less obvious that government administrative offices, registration centres, or counting and tabulation centres can serve similar purposes (see Election authority offices and Voter Education at Counting stations It may also be less obvious that they will do so whether or not election authorities intend it. The locations of offices and centres, their accessibility to the public, the service which is rendered, and the pride with which an office is either prepared or merely thrown together all convey lessons for the voting public. To the extent that they are visible and seek to make themselves understandable to non-voters, they also serve to increase awareness and, therefore, the number of possible voters in future elections.",
                            mutableListOf(IconTreeItem(
                                context,
                                "Election Management authority officials",
                                "Election authorities need to consider ways in which their own offices can be used to promote elections and contribute to voter education and public confidence.\n" +
                                        "\n" +
                                        "The headquarters of the election authority are likely to be seen as a symbol of the electoral process. The outward appearance and internal decor of the building can communicate the serious, nonpartisan and professional approach that is appropriate to elections. Spaces that appear disorganised, poorly maintained, intimidating or extremely grand can all create negative perceptions of the election management authority and the electoral process.\n" +
                                        "\n" +
                                        "Message of the Building and Staff\n" +
                                        "\n" +
                                        "While election authorities in many developing and transitional settings may have little or no control over the buildings that they are assigned and may have few resources to devote to making the space more workable, public accessibility and a professional and helpful staff can go a long way to create positive impressions.\n" +
                                        "\n" +
                                        "In addition to these implicit messages, authorities may also want to consider more explicit ways in which they can assist in the educational programme. Such explicit ways may range from displaying posters and banners outside offices to notice boards, to material distribution centres, or resource/information centres in public places within the building and visitor programmes where educational programmes are conducted on site.\n" +
                                        "\n" +
                                        "A Place for Education\n" +
                                        "\n" +
                                        "Where the latter is possible, these programmes may vary from simple workshops requiring only public advertising and a seminar room to exhibitions and outreach programmes. Such programmes provide a regular and ongoing locus for educational programmes in support of elections. Those election authorities that are able to raise budgets for these programmes are extremely fortunate.\n" +
                                        "\n" +
                                        "Even the smallest office, can display a poster, house a small exhibition of voter education and elections materials, or can have an information desk where the public can obtain leaflets or other information products. It is important that the approach to such displays be educational rather than bureaucratic. The purpose is to inform and educate the public, not to overwhelm them with the importance or minutiae of election administration. Election management authorities will need to consider ways in which they can train their staff to establish such public information programmes. And they will want to reward them for initiative in ensuring, at relatively low cost, that their offices are providing a service to the public."
                            ), IconTreeItem(
                                context,
                                "Voter Education at voting sites",
                                "Voting sites provide a last minute opportunity to get information for those who did not get it in any other way. While the amount of information that can be provided may be limited, every care should be taken to make use of this low-cost opportunity.\n" +
                                        "\n" +
                                        "Voters may have had limited contact with a voter education programme during the run up to the election. From this, they may have only taken away the message that they should register to vote and go to the voting site on.Election Day. A decision will have to be made as to whether the voting site itself, either before or on Election Day, will provide last minute voter information. As it is likely to do this anyway, if only in the form of staff members managing queues and ensuring that people have the correct documentation ready, it is worth considering ways in which this can be done effectively.\n" +
                                        "\n" +
                                        "The following information is normally given to voters arriving at a voting station:\n" +
                                        "\n" +
                                        "Basic Information\n" +
                                        "\n" +
                                        "\u00b7         the location of the entrance to the voting site\n" +
                                        "\n" +
                                        "\u00b7         the location of publicly posted voters lists to help voter's determine to which voting site they are assigned (particularly when there are multiple voting sites in one location)\n" +
                                        "\n" +
                                        "\u00b7         where to queue\n" +
                                        "\n" +
                                        "\u00b7         whether there are any security requirements with which they will have to comply\n" +
                                        "\n" +
                                        "\u00b7         where to find refreshment and toilet facilities if there is a significant queue\n" +
                                        "\n" +
                                        "\u00b7         how long they are likely to wait\n" +
                                        "\n" +
                                        "\u00b7         what documents they will be required to show to establish their qualification to vote\n" +
                                        "\n" +
                                        "\u00b7         what service levels they can expect from electoral staff and\n" +
                                        "\n" +
                                        "\u00b7         where to exit the voting site\n" +
                                        "\n" +
                                        "It may also be necessary to provide signs relating to parking in the vicinity of the station."
                            ), IconTreeItem(
                                context,
                                "Voter Education at Counting Stations",
                                "Depending upon how the election process is structured in a given country, ballots may be counted either at voting sites and then tabulated at successively higher levels of election commissions, or, the vote count may be conducted after voting has been closed, delivered to centralised locations. For the purposes of this discussion, counting stations will be used to refer to any location where ballots are being counted or tabulated and results determined.\n" +
                                        "\n" +
                                        "Counting stations are restricted to specific categories of people. But they can also become gathering places for the public, especially if results are going to be announced from these locations. So educators need to consider what information is required and how to maximise the opportunities that this very important election moment provides.\n" +
                                        "\n" +
                                        "While there are fewer members of the general public at a counting station, there are likely to be relatively heavy demands for good and accurate information by certain groups of people who will be having access. These may include the candidates and their agents, accredited election observers and journalists. Although it is likely that such people will have received a briefing from their respective organisations and can receive additional information directly from the counting officials, their need for information that is straightforward and which describes their roles, responsibilities, and rights should not be underestimated.\n" +
                                        "\n" +
                                        "Information for Those Inside the Counting Site\n" +
                                        "\n" +
                                        "\n" +
                                        "While posters and handouts may be used to help inform those with access to the counting stations, there are also likely to be members of the public present if there are to be any election announcements at counting stations. Counting officers and returning officers should be briefed to enable them to make the opportunity a memorable one for voters.\n" +
                                        "\n" +
                                        "Information for Those Outside the Counting Site\n" +
                                        "\n" +
                                        "Counting votes and declaring results provide an opportunity to enhance the importance of elections in ensuring peaceful transitions of power and in encouraging the acceptance of results and reconciliation among winners and losers. While the majority of people are likely to experience this moment through the radio or television where these are available, many will be present in the streets.\n" +
                                        "\n" +
                                        "Arrangements should be made for amplification of announcements, their subsequent display, and for the display of any final results. Some countries post official protocols of results, whether for the voting site or aggregated totals at higher level election commissions or counting stations, on their premises for review by the public. Certified copies may also be made for distribution to candidate representatives, party agents, election observers, and journalists. The details of publicising results and the limitations thereon are discussed in Progress Reports; Cumulative Statement of Votes and Publicising Election Results"
                            ))
                        ),
                        IconTreeItem(
                            context,
                            "Role of voter education in registration process",
                            "Making sure that people understand the voters' list (voting rolls, voter registry), decide to register, are able to register and can register correctly poses significant challenges for educators. Voter registration has become an essential prerequisite to the act of voting.\n" +
                                    "\n" +
                                    "With a few transitional exceptions where it was perceived that voter registration could not be achieved, or where a decision was made to err on the side of inclusion, voters have to be registered in order to vote. Establishing a voters' list and then maintaining it in an accurate way provides a number of challenges for voters, contestants, and administrators. [1]\n" +
                                    "\n" +
                                    "As a result, educators will take a keen interest in the regulations and systems being instituted to manage the voter registration process. In many instances, registration has come with qualifications. In the past, these were often used to disenfranchise some eligible voters. But in countries where the onus for registration is on the individual, rather than the state, even administrative arrangements can create hurdles that can ultimately have the effect of disqualifying voters. These can require considerable motivation to overcome.\n" +
                                    "\n" +
                                    "Motivation can be to some extent encouraged through education, through political organising, when the electoral system and government are perceived to be,efficient,  and where representation makes a difference. Without the incentive to register,  mechanisms to register, and the possibility of having one's registration properly recorded, education programmes that encourage individual voters to register may have little impact. Indeed, political lobbying as well as education for registrars and other responsible officials may be as important as the voter education programme itself.\n" +
                                    "\n" +
                                    "Once the systems for voter registration have been determined, educators can establish a programme. The programme should deal with:\n" +
                                    "\n" +
                                    "the reasons for registration\n" +
                                    "the benefits of registration\n" +
                                    "the manner in which registration is conducted\n" +
                                    "how to check the details of that registration\n" +
                                    "how to correct one's registration if it is wrong and\n" +
                                    "the timetable for registering or correcting one's registration\n" +
                                    "Individuals also belong to political parties, and to citizen groups. Thus they will therefore want to understand:\n" +
                                    "\n" +
                                    "ways in which the voters list protects them against electoral abuse\n" +
                                    "how to challenge the lists\n" +
                                    "how the lists will be used on Election Day\n" +
                                    "where the list will be displayed\n" +
                                    "how to read and interpret the lists and\n" +
                                    "the timetable for challenging the lists or requesting modifications"
                        )
                    ))
                ,
                IconTreeItem(
                    context,
                    "Direct Democracy",
                    "There has always been a tension between the processes of representative democracy and its periodic elections - producing legislatures which then take on the decision making processes in interaction with citizens - and more direct forms of decision making. So, while most countries have procedures for referenda and plebiscites, these are often limited to moments of extreme importance.\n" +
                            "\n" +
                            "However there are some countries where direct democracy \u2013 usually defined as a decision making process,\u2013 is more often used. Switzerland is one such country. Certain states in the USA allow citizen propositions to find space on ballot papers under certain conditions.\n" +
                            "\n" +
                            "Civic education can easily be partisan during national referenda or plebiscites. It is very difficult to conduct any form of education which does not require a weighing of options, and it is a very short distance from that to weighting choices \u2013 especially as referendum questions are often phrased to force simple choices on complex issues.\n" +
                            "\n" +
                            "There are certain procedural matters which can form part of an educational programme \u2013 what is a referendum?, how do you take part?, what is the question?, why is it being asked?, and, particularly importantly, what will the consequences of the various choices be?. And in some cases, it will be possible and necessary to develop educational material which offers arguments for each side of the issue. Where the institution providing the educational material has a non-partisan reputation it may be possible to develop such material. Alternatively educators can merely ensure that voters are not blocked from receiving and understanding the more partisan material being provided by the various camps.\n" +
                            "\n" +
                            "Because referenda are seen as answering big questions which affect the future, and in the process have the potential to disappoint significant portions of the society if they lose, these are often tense moments in even the most stable of democracies. In fragile states they can be the precursors to crisis. Educators will take responsibility for preparing people for winning or losing, will focus on alternative ways forward and will conduct programmes which encourage political tolerance.\n" +
                            "\n" +
                            "Once a referendum is settled, educators will want to develop programmes which consider the consequences and meaning of the decision taken \u2013 always difficult to determine. Recent referenda in France and the Netherlands have demonstrated that outcomes can be uncertain and that there is often no plan B.\n" +
                            "\n" +
                            "In British Columbia an innovative experiment in a different sort of direct democracy (to consider the complex and highly emotional matter of electoral system reform) saw the calling up of a citizen assembly to represent the citizens at large. This jury type approach to public decision making provides a very different, more process oriented decision making and consultative process, and because of this allows educational process both for the participants and those who wait outside the assembly room."
                )
            )
        )
        // Only itemC's converted node is added here, so a topic must sit somewhere inside itemC's
        // nested lists to appear under the root. Adding another top-level topic means building
        // another item and adding its node to this list.
        root.addChildren(mutableListOf(itemC.getTreeNode()))


        // The returned root holds exactly one child, the node built from itemC.
        return root
    }
}
